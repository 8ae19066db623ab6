// Plain stand-in for Dynamic Trees: written from the mod's callers, not the real thing.
package com.ferreusveritas.dynamictrees.block.leaves;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Leaves of a dynamic tree: they grow next to branches and may decay in the dark. */
public class DynamicLeavesBlock extends LeavesBlock {
    public DynamicLeavesBlock() {
        super();
    }

    /** Removes the leaves at pos when their light is too low; true when they were removed. */
    public boolean removeIfLightIsInadequate(BlockState state, LevelAccessor level, BlockPos pos, RandomSource rand) {
        throw new UnsupportedOperationException("stand-in: DynamicLeavesBlock.removeIfLightIsInadequate");
    }

    /** Whether leaves of these properties at pos get enough light to live. */
    public boolean hasAdequateLight(BlockState state, LevelAccessor level, LeavesProperties leavesProperties, BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: DynamicLeavesBlock.hasAdequateLight");
    }

    /** Whether new leaves of these properties may grow at pos. */
    public boolean isLocationSuitableForNewLeaves(LevelAccessor level, LeavesProperties leavesProperties, BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: DynamicLeavesBlock.isLocationSuitableForNewLeaves");
    }
}
