// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** A position in a level, as recorded for a block placement. */
public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;

    public BlockSnapshot(LevelAccessor level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** The state at the position now, i.e. the block that was placed. */
    public BlockState getCurrentBlock() {
        return level.m_8055_(pos);
    }
}
