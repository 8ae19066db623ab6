/*
 * Holds the three integer settings for the magma crack feature. CODEC reads them from the length,
 * half_width and vertical_jitter fields.
 */
package com.velvavex.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record MagmaCrackConfiguration(int length, int halfWidth, int verticalJitter) implements FeatureConfiguration {
    /**
     * Codec.intRange makes decoding fail for values outside length 4..96, half width 0..4 and
     * vertical jitter 0..24.
     */
    public static final Codec<MagmaCrackConfiguration> CODEC = RecordCodecBuilder.create(instance ->
        instance.group(
            Codec.intRange(4, 96).fieldOf("length").forGetter(MagmaCrackConfiguration::length),
            Codec.intRange(0, 4).fieldOf("half_width").forGetter(MagmaCrackConfiguration::halfWidth),
            Codec.intRange(0, 24).fieldOf("vertical_jitter").forGetter(MagmaCrackConfiguration::verticalJitter)
        ).apply(instance, MagmaCrackConfiguration::new)
    );
}
