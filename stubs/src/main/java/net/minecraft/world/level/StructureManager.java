// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A level's view of structure starts and references. */
public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor level() {
        return level;
    }

    /** The start of the structure whose pieces contain the position, or an invalid start. */
    public StructureStart m_220494_(BlockPos pos, Structure structure) {
        throw new UnsupportedOperationException("stand-in: StructureManager.m_220494_");
    }

    /** The start of the structure stored in the chunk, or null. */
    public StructureStart m_220512_(SectionPos section, Structure structure, ChunkAccess chunk) {
        throw new UnsupportedOperationException("stand-in: StructureManager.m_220512_");
    }

    public StructureCheckResult m_220473_(ChunkPos pos, Structure structure, boolean skipKnownStructures) {
        throw new UnsupportedOperationException("stand-in: StructureManager.m_220473_");
    }
}
