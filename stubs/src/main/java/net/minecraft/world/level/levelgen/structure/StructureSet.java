// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** Structures that share one placement. */
public record StructureSet(List<Holder<Structure>> structures, StructurePlacement placement) {
    /**
     * The game's sets (ocean monuments: spacing 32, separation 5; ancient cities: 24, 8), then the
     * sets of the world's datapacks (<world>/datapacks/<pack>/data/<ns>/worldgen/structure_set/<path>.json),
     * a set with the id of an earlier one replacing it. A set that does not decode, or whose exclusion zone
     * names no set, stops the load.
     */
    public static Registry<StructureSet> registry(Registry<Structure> structures, Path worldDir) {
        List<ResourceLocation> ids = new ArrayList<>();
        List<StructureSet> sets = new ArrayList<>();
        // The game spreads ocean monuments triangularly, not linearly, and salts both sets
        // differently, so starts here fall in other chunks than in the game's worlds.
        put(ids, sets, ResourceLocation.withDefaultNamespace("ocean_monuments"), new StructureSet(
            List.of(structures.m_246971_(BuiltinStructures.f_209856_)), spread(32, 5, 73154)));
        put(ids, sets, ResourceLocation.withDefaultNamespace("ancient_cities"), new StructureSet(
            List.of(structures.m_246971_(BuiltinStructures.ANCIENT_CITY)), spread(24, 8, 51862)));
        Path packs = worldDir.resolve("datapacks");
        if (Files.isDirectory(packs)) {
            try (Stream<Path> files = Files.walk(packs)) {
                // Every unpacked folder under datapacks is read, with no pack.mcmeta or
                // enabled-pack check and no zip files, unlike the game, which loads only the
                // world's enabled packs, zipped or not.
                for (Path file : files.sorted().toList()) {
                    Path rel = packs.relativize(file);
                    if (rel.getNameCount() < 6 || !rel.getName(1).toString().equals("data") || !file.toString().endsWith(".json")
                        || !rel.subpath(3, 5).toString().replace('\\', '/').equals("worldgen/structure_set")) {
                        continue;
                    }
                    String path = rel.subpath(5, rel.getNameCount()).toString().replace('\\', '/');
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(rel.getName(2).toString(), path.substring(0, path.length() - 5));
                    try (Reader reader = Files.newBufferedReader(file)) {
                        DataResult<StructureSet> set = decode(JsonParser.parseReader(reader), structures);
                        put(ids, sets, id, set.result().orElseThrow(() ->
                            new IllegalStateException("Structure set " + id + " does not load: " + set.error().get().message())));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Registry<StructureSet> registry = new Registry<>(Registries.STRUCTURE_SET);
        for (int i = 0; i < ids.size(); i++) {
            Optional<ResourceLocation> other = sets.get(i).placement().m_227076_().map(StructurePlacement.ExclusionZone::otherSet);
            if (other.isPresent() && !ids.contains(other.get())) {
                throw new IllegalStateException("Structure set " + ids.get(i) + " does not load: unknown other_set " + other.get());
            }
            registry.register(ids.get(i), sets.get(i));
        }
        return registry;
    }

    private static void put(List<ResourceLocation> ids, List<StructureSet> sets, ResourceLocation id, StructureSet set) {
        int at = ids.indexOf(id);
        if (at >= 0) {
            sets.set(at, set);
        } else {
            ids.add(id);
            sets.add(set);
        }
    }

    private static StructurePlacement spread(int spacing, int separation, int salt) {
        return new RandomSpreadStructurePlacement(Vec3i.f_123288_, StructurePlacement.FrequencyReductionMethod.DEFAULT, 1.0F,
            salt, Optional.empty(), spacing, separation, RandomSpreadType.LINEAR);
    }

    /** {"structures": [{"structure": id, ...}, ...], "placement": {"type": id, ...}}. */
    static DataResult<StructureSet> decode(JsonElement json, Registry<Structure> structures) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("structures") || !json.getAsJsonObject().get("structures").isJsonArray()) {
            return DataResult.error("Not a structure set: " + json);
        }
        List<Holder<Structure>> holders = new ArrayList<>();
        for (JsonElement entry : json.getAsJsonObject().getAsJsonArray("structures")) {
            // Only "structure" is read from an entry; the game also requires a positive "weight"
            // in each entry, which this stub ignores.
            JsonElement name = entry.isJsonObject() ? entry.getAsJsonObject().get("structure") : null;
            ResourceLocation id = name == null || !name.isJsonPrimitive() ? null : ResourceLocation.m_135820_(name.getAsString());
            Optional<Holder.Reference<Structure>> holder = id == null ? Optional.empty()
                : structures.m_203636_(ResourceKey.m_135785_(Registries.f_256944_, id));
            if (holder.isEmpty()) {
                return DataResult.error("Unknown structure in " + entry);
            }
            holders.add(holder.get());
        }
        JsonElement placement = json.getAsJsonObject().get("placement");
        if (placement == null) {
            return DataResult.error("No key placement in " + json);
        }
        return StructurePlacement.CODEC.decodeJson(placement).map(p -> new StructureSet(List.copyOf(holders), p));
    }
}
