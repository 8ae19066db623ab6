// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;

/** Paints the surface of generated terrain. */
public class SurfaceSystem {
    /**
     * Raises the spike column of the eroded badlands surface at blockX, blockZ (mixin target, readable
     * name): terracotta from above surfaceY, 1 to 16 blocks high as the column's hash says.
     */
    protected void erodedBadlandsExtension(ChunkAccess chunk, int blockX, int blockZ, int surfaceY) {
        int top = Math.min(chunk.m_151558_() - 1, surfaceY + 1 + Math.floorMod(Objects.hash(blockX, blockZ), 16));
        for (int y = surfaceY + 1; y <= top; y++) {
            chunk.setBlockState(new BlockPos(blockX, y, blockZ), Blocks.TERRACOTTA.m_49966_());
        }
    }
}
