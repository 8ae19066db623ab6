// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** Always the same value. */
public class ConstantInt extends IntProvider {
    private final int value;

    public ConstantInt(int value) {
        this.value = value;
    }

    @Override
    public int sample(RandomSource random) {
        return this.value;
    }

    @Override
    public int m_142739_() {
        return this.value;
    }

    @Override
    public int m_142737_() {
        return this.value;
    }
}
