// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** An int value drawn from a range. */
public abstract class IntProvider {
    /** A value drawn from the range. */
    public abstract int sample(RandomSource random);

    /** The smallest value it can give. */
    public abstract int m_142739_();

    /** The largest value it can give. */
    public abstract int m_142737_();
}
