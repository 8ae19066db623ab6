// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** A test on a block state (which blocks an ore may replace). */
public abstract class RuleTest {
    /** Does the state match; may draw from random. */
    public abstract boolean m_213865_(BlockState state, RandomSource random);
}
