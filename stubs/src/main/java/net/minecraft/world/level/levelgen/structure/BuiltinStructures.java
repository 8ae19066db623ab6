// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.structures.AncientCityStructure;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentStructure;

public final class BuiltinStructures {
    /** The ocean monument. */
    public static final ResourceKey<Structure> f_209856_ = key("ocean_monument");
    public static final ResourceKey<Structure> ANCIENT_CITY = key("ancient_city");

    private BuiltinStructures() {
    }

    private static ResourceKey<Structure> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256944_, ResourceLocation.withDefaultNamespace(path));
    }

    /** A server's structure registry: the game's structures, made for that server. */
    public static Registry<Structure> registry() {
        Registry<Structure> registry = new Registry<>(Registries.f_256944_);
        registry.register(f_209856_, new OceanMonumentStructure());
        registry.register(ANCIENT_CITY, new AncientCityStructure());
        return registry;
    }
}
