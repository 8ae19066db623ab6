// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import java.util.Random;

import net.minecraft.util.RandomSource;

/** A seeded random source backed by java.util.Random. */
public class LegacyRandomSource implements RandomSource {
    private final Random random;

    public LegacyRandomSource(long seed) {
        this.random = new Random(seed);
    }

    @Override
    public void m_188584_(long seed) {
        this.random.setSeed(seed);
    }

    @Override
    public int m_188503_(int bound) {
        return this.random.nextInt(bound);
    }

    @Override
    public double m_188500_() {
        return this.random.nextDouble();
    }

    @Override
    public float m_188501_() {
        return this.random.nextFloat();
    }
}
