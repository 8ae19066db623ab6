// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

/** A chunk still being generated. */
public class ProtoChunk extends ChunkAccess {
    public ProtoChunk(ChunkPos chunkPos, int minBuildY, int height) {
        super(chunkPos, minBuildY, height, new LevelChunkSection[height >> 4]);
    }
}
