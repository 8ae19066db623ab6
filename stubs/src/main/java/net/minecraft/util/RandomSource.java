// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers. */
public interface RandomSource {
    /** A seeded source: the same seed gives the same sequence. */
    static RandomSource m_216335_(long seed) {
        return new RandomSource() {
            private final Random random = new Random(seed);

            @Override
            public void m_188584_(long newSeed) {
                random.setSeed(newSeed);
            }

            @Override
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double m_188500_() {
                return random.nextDouble();
            }

            @Override
            public float m_188501_() {
                return random.nextFloat();
            }
        };
    }

    void m_188584_(long seed);

    /** Uniform in [0, bound). */
    int m_188503_(int bound);

    /** Uniform in [0, 1). */
    double m_188500_();

    /** Uniform in [0, 1). */
    float m_188501_();

    /** Uniform in [min, max], both included. */
    default int m_216332_(int min, int max) {
        return min + m_188503_(max - min + 1);
    }
}
