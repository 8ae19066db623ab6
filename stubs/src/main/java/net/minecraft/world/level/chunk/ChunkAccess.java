// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A chunk at any generation step: sections bottom-up, one per 16 blocks of height. */
public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    protected final int minBuildY;
    protected final int height;
    protected final LevelChunkSection[] sections;

    protected ChunkAccess(ChunkPos chunkPos, int minBuildY, int height, LevelChunkSection[] sections) {
        this.chunkPos = chunkPos;
        this.minBuildY = minBuildY;
        this.height = height;
        this.sections = sections;
    }

    public ChunkPos m_7697_() {
        return this.chunkPos;
    }

    /** Lowest build Y (inclusive). */
    public int m_141937_() {
        return this.minBuildY;
    }

    /** Top build Y (exclusive). */
    public int m_151558_() {
        return this.minBuildY + this.height;
    }

    /** Sections bottom to top; entries may be null. */
    public LevelChunkSection[] m_7103_() {
        return this.sections;
    }

    /** Section Y coordinate for an index into m_7103_(). */
    public int m_151568_(int index) {
        return (this.minBuildY >> 4) + index;
    }

    /** The start of this structure stored in the chunk, or null. */
    public StructureStart m_213652_(Structure structure) {
        throw new UnsupportedOperationException("stand-in: ChunkAccess.m_213652_");
    }

    /** Per structure, the packed positions of the chunks holding starts that reach this chunk. */
    public Map<Structure, LongSet> m_62769_() {
        throw new UnsupportedOperationException("stand-in: ChunkAccess.m_62769_");
    }
}
