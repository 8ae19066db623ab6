// Plain stand-in for Dynamic Trees: written from the mod's callers, not the real thing.
package com.ferreusveritas.dynamictrees.worldgen;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

/** Finds where trees may stand in the column of a start position. */
public class OverworldGroundFinder {
    public OverworldGroundFinder() {
    }

    /**
     * The ground positions in start's column: here the first non-air block at or below start, scanning
     * down to the level's minimum height (an empty list when there is none). The heightmap hint is not
     * used by the stand-in.
     */
    public List<BlockPos> findGround(LevelAccessor level, BlockPos start, @Nullable Heightmap.Types heightmap) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(start.m_123341_(), start.m_123342_(), start.m_123343_());
        int minY = level.m_141937_();
        while (pos.m_123342_() >= minY) {
            if (!level.m_46859_(pos)) {
                return List.of(pos.m_7949_());
            }
            pos.m_122173_(Direction.DOWN);
        }
        return List.of();
    }
}
