// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A dimension's noise settings: its sea level and its noise router (noises not yet bound). */
public record NoiseGeneratorSettings(int seaLevel, NoiseRouter noiseRouter) {
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD =
            ResourceKey.m_135785_(Registries.NOISE_SETTINGS, ResourceLocation.withDefaultNamespace("overworld"));
}
