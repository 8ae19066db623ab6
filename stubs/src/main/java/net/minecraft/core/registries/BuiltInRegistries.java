// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/** The static registries filled by the game's code (and the mod's DeferredRegisters). */
public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new LinkedHashMap<>();

    public static final Registry<Block> f_256975_ = create(Registries.f_256747_);
    public static final Registry<Feature<?>> f_256810_ = create(Registries.FEATURE);
    public static final Registry<Feature<?>> FEATURE = f_256810_;
    public static final Registry<PlacementModifierType<?>> f_256986_ = create(Registries.PLACEMENT_MODIFIER_TYPE);
    public static final Registry<StructurePlacementType<?>> STRUCTURE_PLACEMENT = create(Registries.f_256888_);
    public static final Registry<Enchantment> ENCHANTMENT = create(Registries.ENCHANTMENT);

    static {
        Blocks.bootstrap();
        // The game's enchantments the mod looks up by id.
        for (String id : new String[] {"punch", "impaling", "loyalty"}) {
            ENCHANTMENT.register(ResourceLocation.withDefaultNamespace(id), new Enchantment());
        }
    }

    private BuiltInRegistries() {
    }

    private static synchronized <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        ALL.put(key, registry);
        return registry;
    }

    /** The built-in registry with this key, if there is one. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<T>> key) {
        return Optional.ofNullable((Registry<T>) ALL.get(key));
    }

    public static synchronized List<Registry<?>> all() {
        return new ArrayList<>(ALL.values());
    }
}
