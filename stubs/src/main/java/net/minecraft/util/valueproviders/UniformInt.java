// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** Uniform in [min, max], both included. */
public class UniformInt extends IntProvider {
    private final int min;
    private final int max;

    public UniformInt(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public int sample(RandomSource random) {
        return random.m_216332_(this.min, this.max);
    }

    @Override
    public int m_142739_() {
        return this.min;
    }

    @Override
    public int m_142737_() {
        return this.max;
    }
}
