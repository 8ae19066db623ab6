// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A level as worldgen features test positions in it. */
public interface LevelSimulatedReader {
    /** Whether the state at pos passes the test. */
    boolean isStateAtPosition(BlockPos pos, Predicate<BlockState> test);
}
