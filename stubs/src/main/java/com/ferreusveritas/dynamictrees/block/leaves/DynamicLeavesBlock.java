// Plain stand-in for Dynamic Trees: written from the mod's callers, not the real thing.
package com.ferreusveritas.dynamictrees.block.leaves;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Leaves of a dynamic tree: they grow next to branches and decay where their light is too low. */
public class DynamicLeavesBlock extends LeavesBlock {
    private final LeavesProperties properties;

    public DynamicLeavesBlock(LeavesProperties properties) {
        super();
        this.properties = properties;
    }

    /** Removes the leaves at pos when their light is too low; true when they were removed. */
    public boolean removeIfLightIsInadequate(BlockState state, LevelAccessor level, BlockPos pos, RandomSource rand) {
        if (hasAdequateLight(state, level, properties, pos)) {
            return false;
        }
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        return true;
    }

    /** Whether the brighter of sky and block light at pos meets the leaves' requirement. */
    public boolean hasAdequateLight(BlockState state, LevelAccessor level, LeavesProperties leavesProperties, BlockPos pos) {
        int light = Math.max(level.m_45517_(LightLayer.SKY, pos), level.m_45517_(LightLayer.BLOCK, pos));
        return light >= leavesProperties.getLightRequirement();
    }

    /** Whether new leaves may grow at pos: anything but a liquid or other leaves may be grown into. */
    public boolean isLocationSuitableForNewLeaves(LevelAccessor level, LeavesProperties leavesProperties, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return !state.m_278721_() && !(state.m_60734_() instanceof LeavesBlock);
    }
}
