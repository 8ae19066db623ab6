// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.synth;

import java.util.List;

import net.minecraft.util.RandomSource;

public class PerlinSimplexNoise {
    private final RandomSource random;
    private final List<Integer> octaves;

    public PerlinSimplexNoise(RandomSource random, List<Integer> octaves) {
        this.random = random;
        this.octaves = List.copyOf(octaves);
    }

    /** 2-D noise value. */
    public double m_75449_(double x, double z, boolean useOrigin) {
        throw new UnsupportedOperationException("stand-in: PerlinSimplexNoise.m_75449_");
    }
}
