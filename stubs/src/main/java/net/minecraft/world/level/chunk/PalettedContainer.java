// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

/** Values for 16x16x16 positions, stored through a palette. */
public class PalettedContainer<T> {
    /** An independent copy. */
    public PalettedContainer<T> m_199931_() {
        throw new UnsupportedOperationException("stand-in: PalettedContainer.m_199931_");
    }

    /** Value at local coordinates 0..15. */
    public T m_63087_(int x, int y, int z) {
        throw new UnsupportedOperationException("stand-in: PalettedContainer.m_63087_");
    }

    /** True if some stored value may match. */
    public boolean m_63109_(Predicate<T> predicate) {
        throw new UnsupportedOperationException("stand-in: PalettedContainer.m_63109_");
    }
}
