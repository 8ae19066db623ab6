// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the biomes the mod names. Ids follow the roles the mod's comments give them. */
public final class Biomes {
    public static final ResourceKey<Biome> f_151785_ = key("lush_caves");
    public static final ResourceKey<Biome> f_151784_ = key("dripstone_caves");
    public static final ResourceKey<Biome> f_220594_ = key("deep_dark");
    public static final ResourceKey<Biome> f_48159_ = key("badlands");
    public static final ResourceKey<Biome> f_186759_ = key("underground_filler");
    public static final ResourceKey<Biome> f_271432_ = key("cherry_grove");
    public static final ResourceKey<Biome> f_48182_ = key("ice_spikes");
    public static final ResourceKey<Biome> f_186754_ = key("cold_grove");
    public static final ResourceKey<Biome> f_48202_ = key("plains");
    public static final ResourceKey<Biome> f_48209_ = key("nether_default");
    public static final ResourceKey<Biome> f_48210_ = key("end_default");

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256952_, ResourceLocation.withDefaultNamespace(path));
    }
}
