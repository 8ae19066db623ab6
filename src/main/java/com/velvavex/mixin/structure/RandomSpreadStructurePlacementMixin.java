package com.velvavex.mixin.structure;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces RandomSpreadStructurePlacement's getPotentialStructureChunk so that the
 * region grid is shifted by a seed-dependent offset on each axis.
 * 
 * WHAT IT DOES:
 * Chunk coordinates are shifted by the offset before the region is computed, the
 * position inside the region is picked with the placement's spread type, and the
 * offset is added back to get the final chunk.
 */
@Mixin(RandomSpreadStructurePlacement.class)
public abstract class RandomSpreadStructurePlacementMixin {
    @Final @Shadow private int f_204973_;
    @Final @Shadow private int f_204974_;
    @Final @Shadow private RandomSpreadType f_204975_;

    @Unique private long velvavex$cachedSeed = Long.MIN_VALUE;
    @Unique private int velvavex$cachedOffsetX;
    @Unique private int velvavex$cachedOffsetZ;

    @Unique
    private synchronized void velvavex$ensureOffsets(long seed) {
        // The offsets depend only on the seed, the salt and f_204973_, so they are recomputed only
        // when the seed changes; synchronized, so worldgen threads see the cache whole.
        if (seed != velvavex$cachedSeed) {
            StructurePlacement self = (StructurePlacement)(Object)this;
            velvavex$cachedOffsetX = velvavex$getGridOffset(seed, self.f_227025_, true);
            velvavex$cachedOffsetZ = velvavex$getGridOffset(seed, self.f_227025_, false);
            velvavex$cachedSeed = seed;
        }
    }

    @Inject(method = "getPotentialStructureChunk", at = @At("HEAD"), cancellable = true)
    private void velvavex$trueRandom(long seed, int x, int z, CallbackInfoReturnable<ChunkPos> cir) {
        // The same offsets apply to every region, so the whole grid shifts together and the
        // regions keep their size.
        velvavex$ensureOffsets(seed);
        
        // Shift coordinates by the grid offset
        int shiftedX = x - velvavex$cachedOffsetX;
        int shiftedZ = z - velvavex$cachedOffsetZ;

        // Calculate which grid cell this chunk belongs to
        int regionX = Math.floorDiv(shiftedX, this.f_204973_);
        int regionZ = Math.floorDiv(shiftedZ, this.f_204973_);

        // Seed the random for this region with the placement's salt
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        
        StructurePlacement self = (StructurePlacement)(Object)this;
        random.m_190058_(seed, regionX, regionZ, self.f_227025_);

        // Calculate random position within that region's bounds
        int bound = this.f_204973_ - this.f_204974_;
        // X is drawn before Z from a random seeded by region and salt, so a region always yields
        // the same inner position.
        int innerX = this.f_204975_.m_227018_(random, bound);
        int innerZ = this.f_204975_.m_227018_(random, bound);

        // Add shifted offset back to get absolute chunk position
        int chunkX = regionX * this.f_204973_ + innerX + velvavex$cachedOffsetX;
        int chunkZ = regionZ * this.f_204973_ + innerZ + velvavex$cachedOffsetZ;

        cir.setReturnValue(new ChunkPos(chunkX, chunkZ));
    }

    /**
     * Overrides isPlacementChunk to use the patched getPotentialStructureChunk.
     * This ensures the filter check uses the same random position calculation.
     */
    @Inject(method = "isPlacementChunk", at = @At("HEAD"), cancellable = true)
    private void velvavex$checkPlacement(ChunkGeneratorStructureState structureState, int x, int z, CallbackInfoReturnable<Boolean> cir) {
        RandomSpreadStructurePlacement self = (RandomSpreadStructurePlacement)(Object)this;
        // This calls our patched getPotentialStructureChunk above
        ChunkPos potentialChunk = self.m_227008_(structureState.m_254887_(), x, z);
        // Comparing both axes with the input makes this true for exactly one chunk per shifted
        // region.
        cir.setReturnValue(potentialChunk.f_45578_ == x && potentialChunk.f_45579_ == z);
    }

    /**
     * Calculates the grid offset to prevent structures from only spawning in aligned grid positions.
     * 
     * @param seed The world seed
     * @param salt The structure placement salt
     * @param isXAxis True for X-axis offset, false for Z-axis offset
     * @return The offset value within [0, spacing)
     */
    @Unique
    private int velvavex$getGridOffset(long seed, int salt, boolean isXAxis) {
        // Seeding with region (0,0) and an axis-specific salt gives one value for the whole world,
        // per axis and placement.
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        
        // Different XOR constant per axis so the X and Z offsets differ.
        int axisSalt = isXAxis ? (salt ^ 0x6C078965) : (salt ^ 0x3C6EF372);
        
        // Always use (0,0) with the axis-xored salt for offset calc
        random.m_190058_(seed, 0, 0, axisSalt);
        return random.m_188503_(this.f_204973_);
    }
}
