// Plain stand-in for Dynamic Trees: written from the mod's callers, not the real thing.
package com.ferreusveritas.dynamictrees.systems.genfeature;

import java.util.Comparator;
import java.util.List;

import com.ferreusveritas.dynamictrees.systems.genfeature.context.PostGenerationContext;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

/** Puts a topper on a conifer after it was generated, above its highest branch end point. */
public class ConiferTopperGenFeature {
    private static final int TOPPER_HEIGHT = 3;

    public ConiferTopperGenFeature() {
    }

    /** Stacks up to three leaves above the highest end point, stopping at the first block they may not replace; true when any was placed. */
    public boolean postGenerate(GenFeatureConfiguration configuration, PostGenerationContext context) {
        List<BlockPos> endPoints = context.endPoints();
        if (endPoints.isEmpty()) {
            return false;
        }
        LevelAccessor level = context.level();
        BlockPos top = endPoints.stream().max(Comparator.comparingInt(BlockPos::m_123342_)).get();
        boolean placed = false;
        for (int i = 1; i <= TOPPER_HEIGHT; i++) {
            BlockPos pos = top.m_6630_(i);
            if (!level.m_8055_(pos).m_247087_()) {
                break;
            }
            level.m_7731_(pos, configuration.leaves().m_49966_(), 3);
            placed = true;
        }
        return placed;
    }
}
