// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Something block states can be read from. */
public interface BlockGetter extends LevelHeightAccessor {
    BlockState m_8055_(BlockPos pos);
}
