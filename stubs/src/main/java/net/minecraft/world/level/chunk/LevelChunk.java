// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

/** A fully generated chunk in a level. */
public class LevelChunk extends ChunkAccess {
    public LevelChunk(ChunkPos chunkPos, int minBuildY, int height, LevelChunkSection[] sections) {
        super(chunkPos, minBuildY, height, sections);
    }

    /** Block at a world position. */
    public BlockState m_8055_(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: LevelChunk.m_8055_");
    }
}
