// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import net.minecraft.core.SectionPos;

/** The vertical extent of a level: build heights and sections. */
public interface LevelHeightAccessor {
    /** Lowest build y, inclusive. */
    int m_141937_();

    /** Top build y, exclusive. */
    int m_151558_();

    default int getMinBuildHeight() {
        return m_141937_();
    }

    default int getMaxBuildHeight() {
        return m_151558_();
    }

    /** Section y of the lowest section. */
    default int m_151560_() {
        return SectionPos.m_123171_(m_141937_());
    }

    default boolean isOutsideBuildHeight(int y) {
        return y < m_141937_() || y >= m_151558_();
    }
}
