package com.velvavex.mixin.dynamictrees;

import com.ferreusveritas.dynamictrees.worldgen.OverworldGroundFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds floors found by a bottom-up scan of the start column to the ground positions the finder
 * returns.
 */
@Mixin(OverworldGroundFinder.class)
public class OverworldGroundFinderMixin {

    /**
     * On RETURN, scan the whole column for floors with clearance above them
     * and merge those positions into the result.
     */
    @Inject(method = "findGround", at = @At("RETURN"), cancellable = true, remap = false)
    private void onFindGround(LevelAccessor level, BlockPos start, @Nullable Heightmap.Types heightmap, CallbackInfoReturnable<List<BlockPos>> cir) {
        List<BlockPos> originalList = cir.getReturnValue();
        // A null result is treated as empty so the merge still works.
        if (originalList == null) originalList = Collections.emptyList();

        List<BlockPos> scannedPositions = scanForGround(level, start);
        
        // When the scan finds nothing, the original list is returned as is, in its original order.
        if (!scannedPositions.isEmpty()) {
            // Merge unique positions
            Set<BlockPos> combined = new HashSet<>(originalList);
            combined.addAll(scannedPositions);
            
            // Merging through a HashSet drops duplicates but loses order, so callers get positions
            // in no fixed order.
            cir.setReturnValue(new ArrayList<>(combined));
        }
    }

    @Unique
    private List<BlockPos> scanForGround(LevelAccessor level, BlockPos start) {
        List<BlockPos> foundGround = new ArrayList<>();
        int minY = level.m_141937_();
        int maxY = level.m_151558_();
        
        // Vertical scan at start X/Z, from the bottom up
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(start.m_123341_(), minY, start.m_123343_());
        
        // Each pass skips one gap and one solid run, and pos only moves up, so every floor is
        // reported once and the loop ends at maxY.
        while (pos.m_123342_() < maxY) {
            // Skip replaceable blocks until the next solid one
            while (isReplaceable(level, pos) && pos.m_123342_() < maxY) {
                pos.m_122173_(Direction.UP);
            }
            
            if (pos.m_123342_() >= maxY) break;
            
            // Move up through the solid blocks
            while (!isReplaceable(level, pos) && pos.m_123342_() < maxY) {
                pos.m_122173_(Direction.UP);
            }
            
            // Now we are at a replaceable block (pos). Block BELOW is solid (potential floor).
            if (pos.m_123342_() < maxY) {
                // floor is the top block of the solid run just passed.
                BlockPos floor = pos.m_7495_();
                // Check if there is room above for vertical clearance
                if (hasClearance(level, pos, 6)) {
                     // Floors with fewer than six replaceable blocks above them are not added.
                     foundGround.add(floor.m_7949_());
                }
            }
        }
        
        return foundGround;
    }
    
    /**
     * A tagged block that holds fluid counts as solid here, the same as any other non-replaceable
     * block.
     */
    @Unique
    private boolean isReplaceable(LevelAccessor level, BlockPos pos) {
        // Air or a tagged block, with no fluid present
        return (level.m_46859_(pos) || level.m_8055_(pos).m_204336_(BlockTags.f_278411_)) 
               && level.m_8055_(pos).m_60819_().m_76178_();
    }

    @Unique
    private boolean hasClearance(LevelAccessor level, BlockPos startAirPos, int height) {
        BlockPos.MutableBlockPos checkPos = startAirPos.m_122032_();
        for (int i = 0; i < height; i++) {
            if (!isReplaceable(level, checkPos)) return false;
            checkPos.m_122173_(Direction.UP);
            // A floor near the build limit passes with less room. For example, three blocks below
            // the limit needs only three clear blocks.
            if (checkPos.m_123342_() >= level.m_151558_()) return true; // Reaching the build limit counts as clear
        }
        return true;
    }
}
