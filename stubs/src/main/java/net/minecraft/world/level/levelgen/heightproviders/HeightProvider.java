// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.heightproviders;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;

/** Picks a Y level for a placement. */
public abstract class HeightProvider {
    /** A Y drawn for the level. */
    public int sample(RandomSource random, LevelHeightAccessor level) {
        throw new UnsupportedOperationException("stand-in: " + getClass().getSimpleName() + ".sample");
    }
}
