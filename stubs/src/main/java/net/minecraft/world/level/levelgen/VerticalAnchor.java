// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.LevelHeightAccessor;

/** A Y level: absolute, or relative to the bottom or the top of the level. */
public interface VerticalAnchor {
    /** The Y this anchor names in the level (below top counts down from the highest block). */
    default int resolveY(LevelHeightAccessor level) {
        if (this instanceof AboveBottom above) {
            return level.m_141937_() + above.f_209699_();
        }
        if (this instanceof BelowTop below) {
            return level.m_151558_() - 1 - below.f_209709_();
        }
        return ((Absolute) this).f_209704_();
    }

    record Absolute(int f_209704_) implements VerticalAnchor {
    }

    record AboveBottom(int f_209699_) implements VerticalAnchor {
    }

    record BelowTop(int f_209709_) implements VerticalAnchor {
    }
}
