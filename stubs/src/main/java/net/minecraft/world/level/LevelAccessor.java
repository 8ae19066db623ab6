// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A level that can also be written to. */
public interface LevelAccessor extends LevelReader, LevelSimulatedReader {
    /** Sets a block state; returns true when it changed. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    @Override
    default boolean isStateAtPosition(BlockPos pos, java.util.function.Predicate<BlockState> test) {
        return test.test(m_8055_(pos));
    }
}
