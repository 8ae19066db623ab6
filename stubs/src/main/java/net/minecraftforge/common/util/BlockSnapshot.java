// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** A position in a level, as recorded for a block placement, with the state placed there. */
public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState placed;

    public BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState placed) {
        this.level = level;
        this.pos = pos;
        this.placed = placed;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** The block placed at the position. */
    public BlockState getCurrentBlock() {
        return placed;
    }
}
