/*
 * Replaces snow-and-freeze placement with a pass that covers every surface down each column, not
 * only the top one. The injection at the head of place walks the 16 by 16 columns starting at the
 * origin, takes each column's top from the MOTION_BLOCKING heightmap, and hands it to
 * darksky2$placeSnowAndFreezeAtAllSurfaces. That method asks SnowRealMagicUtil.findNextSurface for
 * up to ten surfaces going down. At each one it may set the block below to Blocks.f_50126_ and
 * tries snow at the surface; setting the return value cancels vanilla's place.
 */
package com.velvavex.mixin.worldgen;

import com.velvavex.util.SnowRealMagicUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.SnowAndFreezeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SnowAndFreezeFeature.class)
public class SnowAndFreezeFeatureMixin {

    // Configurable parameters
    @Unique private static final int MAX_SURFACES = 10;
    @Unique private static final int MIN_SURFACE_GAP = 4; // Minimum gap to avoid duplicates

    @Unique
    private static boolean darksky2$isEmpty(BlockState state) {
        return state.m_60795_() || state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_) || state.m_60713_(Blocks.f_50627_);
    }

    @Inject(method = "place", at = @At("HEAD"), cancellable = true)
    private void placeOnMultipleSurfaces(FeaturePlaceContext<NoneFeatureConfiguration> context, CallbackInfoReturnable<Boolean> cir) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        
        // Performance: Reuse BlockPos instances to avoid allocations
        BlockPos.MutableBlockPos surfacePos = new BlockPos.MutableBlockPos();
        // Both mutable positions are shared by all 256 columns; each surface overwrites them
        // before they are read, so nothing carries over between columns.
        BlockPos.MutableBlockPos belowPos = new BlockPos.MutableBlockPos();
        
        // Process each column in the chunk
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = origin.m_123341_() + dx;
                int z = origin.m_123343_() + dz;
                
                // Start from the highest point
                int topY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
                darksky2$placeSnowAndFreezeAtAllSurfaces(level, x, z, topY, surfacePos, belowPos);
            }
        }
        
        // Returns true whether or not any block was placed, and this cancels the original method.
        cir.setReturnValue(true);
    }
    
    @Unique
    private void darksky2$placeSnowAndFreezeAtAllSurfaces(WorldGenLevel level, int x, int z, int startY, BlockPos.MutableBlockPos surfacePos, BlockPos.MutableBlockPos belowPos) {
        int searchY = startY;
        int surfacesFound = 0;
        
        // Scan downward for surfaces
        while (surfacesFound < MAX_SURFACES && searchY >= level.m_141937_()) {
            int surfaceY = darksky2$findNextSurface(level, x, searchY, z);
            
            // Integer.MIN_VALUE is the value this loop treats as no further surface in the column.
            if (surfaceY == Integer.MIN_VALUE) {
                break; // No more surfaces found
            }
            
            // Update mutable positions for reuse
            surfacePos.m_122178_(x, surfaceY, z);
            // belowPos ends one block under surfacePos: freezing acts there, while snow goes at
            // surfacePos.
            belowPos.m_122190_(surfacePos).m_122175_(Direction.DOWN, 1);
            
            // Get biome once for both operations
            Biome biome = level.m_204166_(surfacePos).m_203334_();
            
            // Place freeze top
            if (biome.m_47480_(level, belowPos, false)) {
                // The biome taken at surfacePos also decides the freeze at belowPos, one block
                // lower.
                level.m_7731_(belowPos, Blocks.f_50126_.m_49966_(), 2);
            }
            
            // Place snow
            SnowRealMagicUtil.tryPlaceSnow(level, surfacePos, biome);
            
            surfacesFound++;
            // Example: a surface at 70 restarts the search at 70 - 4 - 1 = 65.
            searchY = surfaceY - MIN_SURFACE_GAP - 1; // Move further down to avoid duplicates
        }
    }
    
    @Unique
    private int darksky2$findNextSurface(WorldGenLevel level, int x, int startY, int z) {
        return SnowRealMagicUtil.findNextSurface(level, x, startY, z);
    }
}
