/*
 * Intercepts StructurePiece.fillColumnDown for ocean monument building pieces at local y -1,
 * writing only a short column of the given state with a per-column seeded depth instead of running
 * the original method. Other piece types and other y values fall through unchanged.
 */
package com.velvavex.mixin.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentPieces;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StructurePiece.class)
public abstract class OceanMonumentStructurePieceMixin {

    // Converts piece-local coordinates to a world position
    @Shadow
    public abstract BlockPos.MutableBlockPos m_163582_(int x, int y, int z);

    /**
     * Limits the monument's downward fill columns to a short, position-seeded depth
     * instead of filling all the way down.
     */
    @Inject(method = "fillColumnDown", at = @At("HEAD"), cancellable = true)
    private void onFillColumnDown(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box, CallbackInfo ci) {
        if ((Object) this instanceof OceanMonumentPieces.MonumentBuilding && y == -1) {
            // The seed depends only on local x and z, so the same column always gets the same
            // depth; for example, x 2 and z 3 give seed 2003000.
            RandomSource random = RandomSource.m_216335_(x * 1000000L + z * 1000L);
            // The result runs from 4 to 8 blocks.
            int depth = random.m_188503_(5) + 4;
            BlockPos.MutableBlockPos blockPos = m_163582_(x, y, z);

            // If box.m_71051_ rejects the start position, nothing is written, but the call is
            // still cancelled below.
            if (box.m_71051_(blockPos)) {
                int blocksPlaced = 0;
                // The column also stops one block above level.m_141937_(), even when fewer than
                // depth blocks have been placed.
                while (blocksPlaced < depth && blockPos.m_123342_() > level.m_141937_() + 1) {
                    BlockState existingBlock = level.m_8055_(blockPos);
                    if (existingBlock.m_60795_() || existingBlock.m_278721_() || existingBlock.m_60713_(
                        Blocks.f_152475_) || existingBlock.m_60713_(Blocks.f_50037_) || existingBlock.m_60713_(
                        Blocks.f_50038_)) {
                        level.m_7731_(blockPos, state, 2);
                        blockPos.m_122173_(Direction.DOWN);
                        blocksPlaced++;
                    } else {
                        // The first block that is not one of the listed states ends the column, so
                        // existing solid terrain is never overwritten.
                        break;
                    }
                }
            }

            ci.cancel();
        }
    }
}
