/*
 * Prevents any structure start whose bounding box's m_162396_() is below MINIMUM_STRUCTURE_Y_LEVEL
 * from placing into a chunk, by cancelling placeInChunk at its head; every other start places as
 * normal.
 */
package com.velvavex.mixin.structure;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StructureStart.class)
public abstract class StructureStartMixin {
    @Unique
    private static final int MINIMUM_STRUCTURE_Y_LEVEL = -63;

    // Shadow the public m_73601_ method
    @Shadow
    public abstract BoundingBox m_73601_();

    /**
     * The start's own box is tested rather than pBox, so the outcome is the same whichever chunk
     * is being placed.
     */
    @Inject(method = "placeInChunk", at = @At("HEAD"), cancellable = true)
    private void placeInChunk(WorldGenLevel pLevel, StructureManager pStructureManager, ChunkGenerator pGenerator,
                              RandomSource pRandom, BoundingBox pBox, ChunkPos pChunkPos, CallbackInfo ci) {
        BoundingBox boundingBox = this.m_73601_();
        // The comparison is strict: a value of -64 cancels, while -63 is still placed.
        if (boundingBox.m_162396_() < MINIMUM_STRUCTURE_Y_LEVEL) {
            ci.cancel();
        }
    }
}
