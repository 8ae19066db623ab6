// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

/** A fully generated chunk in a level. */
public class LevelChunk extends ChunkAccess {
    public LevelChunk(ChunkPos chunkPos, int minBuildY, int height, LevelChunkSection[] sections) {
        super(chunkPos, minBuildY, height, sections);
        setStatus(ChunkStatus.f_62326_);
    }

    /** The level chunk a generated proto chunk becomes: same sections, structures and biomes. */
    public LevelChunk(ProtoChunk proto) {
        super(proto.m_7697_(), proto.m_141937_(), proto.m_151558_() - proto.m_141937_(), proto.m_7103_());
        copyFrom(proto);
        setStatus(ChunkStatus.f_62326_);
    }
}
