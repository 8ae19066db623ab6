// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.heightproviders;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.VerticalAnchor;

public class TrapezoidHeight extends HeightProvider {
    private final VerticalAnchor minInclusive;
    private final VerticalAnchor maxInclusive;
    /** Width of the flat top; 0 makes a triangle. */
    private final int plateau;

    public TrapezoidHeight(VerticalAnchor minInclusive, VerticalAnchor maxInclusive, int plateau) {
        this.minInclusive = minInclusive;
        this.maxInclusive = maxInclusive;
        this.plateau = plateau;
    }

    /**
     * Sum of two uniform draws, so heights in the middle plateau are likeliest and the chance falls off
     * linearly toward both anchors; the lower anchor when they cross.
     */
    @Override
    public int sample(RandomSource random, LevelHeightAccessor level) {
        int min = minInclusive.resolveY(level);
        int max = maxInclusive.resolveY(level);
        if (min > max) {
            return min;
        }
        int range = max - min;
        if (plateau >= range) {
            return random.m_216332_(min, max);
        }
        int slope = (range - plateau) / 2;
        return min + random.m_216332_(0, range - slope) + random.m_216332_(0, slope);
    }

    @Override
    public String toString() {
        return (plateau == 0 ? "triangle (" : "trapezoid(" + plateau + ") in [") + minInclusive + "-" + maxInclusive + "]";
    }
}
