// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

/** A Y level: absolute, or relative to the bottom or the top of the level. */
public interface VerticalAnchor {
    record Absolute(int f_209704_) implements VerticalAnchor {
    }

    record AboveBottom(int f_209699_) implements VerticalAnchor {
    }

    record BelowTop(int f_209709_) implements VerticalAnchor {
    }
}
