/*
 * Turns the one position a heightmap placement yields into up to ten positions down the same
 * column, so a feature can also land on lower surfaces under the top one. After vanilla
 * getPositions returns, getMultipleSurfaces keeps the heightmap height as the first position and
 * then calls darksky2$findNextSurfaceBelow repeatedly. That method walks down to an empty block,
 * then on to the next empty-over-solid step, and asks darksky2$isValidPlantSurface about headroom
 * and excluded blocks. Each accepted surface becomes the reference for the next search, which
 * starts 10 blocks under it.
 */
package com.velvavex.mixin.worldgen;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.HeightmapPlacement;
import net.minecraft.world.level.levelgen.placement.PlacementContext;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(HeightmapPlacement.class)
public class HeightmapPlacementMixin {

    @Shadow @Final private Heightmap.Types f_191696_; // heightmap

    /**
     * A state is empty when m_60795_ is true or it is one of the three listed blocks; the downward
     * walk and the headroom check both use this test.
     */
    @Unique
    private static boolean darksky2$isEmpty(BlockState state) {
        return state.m_60795_() || state.m_60713_(Blocks.f_49990_) || state.m_60713_(Blocks.f_49991_) || state.m_60713_(Blocks.f_50627_);
    }

    @Unique private static final boolean ENABLE_MULTI_SURFACE = true;
    @Unique private static final int MAX_SURFACES = 10;
    /**
     * The gap check needs a new surface more than 4 below the last one, the search restarts max(8,
     * 4 + 6) = 10 below it, and the headroom check asks for min(4, 3) = 3 empty blocks.
     */
    @Unique private static final int MIN_SURFACE_GAP = 4;
    @Unique private static final boolean DEBUG_LOGGING = false;

    @Inject(method = "getPositions", at = @At("RETURN"), cancellable = true)
    private void getMultipleSurfaces(PlacementContext pContext, RandomSource pRandom, BlockPos pPos, CallbackInfoReturnable<Stream<BlockPos>> cir) {
        if (!ENABLE_MULTI_SURFACE) return;

        // Support multiple heightmap types used by different biome features
        if (f_191696_ != Heightmap.Types.WORLD_SURFACE_WG &&
            f_191696_ != Heightmap.Types.WORLD_SURFACE &&
            f_191696_ != Heightmap.Types.OCEAN_FLOOR_WG &&
            f_191696_ != Heightmap.Types.OCEAN_FLOOR &&
            f_191696_ != Heightmap.Types.MOTION_BLOCKING) {
            // Other heightmap types return here, leaving vanilla's stream unchanged.
            return;
        }
        int x = pPos.m_123341_();
        int z = pPos.m_123343_();

        // Get highest surface
        int topY = pContext.m_191824_(f_191696_, x, z);
        // At or below m_191830_ the column has nothing to place on, so the feature gets no
        // positions at all.
        if (topY <= pContext.m_191830_()) {
            // When no surface is found, return empty stream
            cir.setReturnValue(Stream.empty());
            return;
        }
        
        Stream.Builder<BlockPos> positions = Stream.builder();
        // The heightmap top is added without the headroom or block checks that lower surfaces must
        // pass.
        positions.add(new BlockPos(x, topY, z));
        int surfacesFound = 1;

        // Scan downward for additional surfaces
        int searchStartY = topY - Math.max(8, MIN_SURFACE_GAP + 6); // Search further down
        
        while (surfacesFound < MAX_SURFACES && searchStartY >= pContext.m_191830_()) {
            // Example: a top of 120 starts a search at 110; with air down to 96 over a valid block
            // at 95, 96 is returned, passes 96 < 120 - 4, and the next search starts at 86.
            int surfaceY = darksky2$findNextSurfaceBelow(pContext, x, searchStartY, z);
            
            if (surfaceY == Integer.MAX_VALUE) {
                break; // No more surfaces found
            }
            
            // Check if we've moved down enough to avoid duplicates
            if (surfaceY < topY - MIN_SURFACE_GAP) {
                positions.add(new BlockPos(x, surfaceY, z));
                surfacesFound++;
                // The next gap check then compares against this surface, not the heightmap top.
                topY = surfaceY; // Update to find surfaces below this one
                searchStartY = surfaceY - Math.max(8, MIN_SURFACE_GAP + 6);
            } else {
                // Skip to avoid duplicates, but continue searching further down
                searchStartY = surfaceY - Math.max(8, MIN_SURFACE_GAP + 6);
            }
        }
        
        
        cir.setReturnValue(positions.build());
    }
    
    @Unique
    private int darksky2$findNextSurfaceBelow(PlacementContext context, int x, int startY, int z) {
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos(x, startY, z);
        
        // Move down to the first empty block at or below startY
        int y = startY;
        // A search that starts inside solid ground first steps down out of it to an empty block.
        for (; y >= context.m_191830_(); y--) {
            mutablePos.m_142448_(y);
            BlockState currentState = context.m_191828_(mutablePos);
            if (darksky2$isEmpty(currentState)) {
                break;
            }
        }
        // Integer.MAX_VALUE is the sentinel the caller reads as no further surface.
        if (y < context.m_191830_()) {
            return Integer.MAX_VALUE;
        }
        
        BlockState previousState = context.m_191828_(mutablePos);
        for (int belowY = y - 1; belowY >= context.m_191830_(); belowY--) {
            mutablePos.m_142448_(belowY);
            BlockState currentState = context.m_191828_(mutablePos);
            
            // Found transition from empty to solid
            if (darksky2$isEmpty(previousState) && !darksky2$isEmpty(currentState)
                    && !currentState.m_60713_(Blocks.f_50752_)
                    && darksky2$isValidPlantSurface(context, x, belowY, z, currentState)) {
                return belowY + 1; // Return the block above the surface
            }
            // After a rejected solid block, previousState is solid, so another empty run must
            // begin before a lower block can match.
            previousState = currentState;
        }
        
        return Integer.MAX_VALUE; // No valid surface found
    }
    
    @Unique
    private boolean darksky2$isValidPlantSurface(PlacementContext context, int x, int y, int z, BlockState surfaceBlock) {
        // Check if there's adequate space above for plants/trees
        BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos(x, y + 1, z);
        int requiredSpace = Math.min(MIN_SURFACE_GAP, Math.max(3, 3));
        
        // Rejects the candidate if any of the 3 blocks above it is not empty.
        for (int checkY = y + 1; checkY <= y + requiredSpace; checkY++) {
            checkPos.m_142448_(checkY);
            BlockState aboveState = context.m_191828_(checkPos);
            if (!darksky2$isEmpty(aboveState)) {
                return false; // Not enough space
            }
        }
        
        // Reject excluded surface blocks
        if (surfaceBlock.m_60713_(Blocks.f_50375_) || 
            surfaceBlock.m_60713_(Blocks.f_50752_) ||
            surfaceBlock.m_60713_(Blocks.f_50272_) ||
            surfaceBlock.m_60713_(Blocks.f_50454_) ||
            surfaceBlock.m_60713_(Blocks.f_50678_) ||
            surfaceBlock.m_60713_(Blocks.f_50677_)) {
            // These six blocks never count as a surface, whatever the room above them.
            return false;
        }
        
        return true;
    }
}
