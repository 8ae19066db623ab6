// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A level's view of structure starts and references; chunks it needs are loaded through the server level. */
public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) {
        this.level = level;
    }

    private ServerLevel serverLevel() {
        return ((ServerLevelAccessor) level).m_6018_();
    }

    /**
     * The start of the structure one of whose pieces holds the position, found through the references
     * of the position's chunk; an invalid start (no pieces) when there is none.
     */
    public StructureStart m_220494_(BlockPos pos, Structure structure) {
        ServerLevel server = serverLevel();
        ChunkAccess chunk = server.m_46819_(SectionPos.m_123171_(pos.m_123341_()), SectionPos.m_123171_(pos.m_123343_()), ChunkStatus.f_62316_);
        LongSet references = chunk.m_62769_().get(structure);
        if (references != null) {
            for (long packed : references.toLongArray()) {
                ChunkPos startChunk = new ChunkPos(packed);
                StructureStart start = m_220512_(SectionPos.m_123196_(startChunk, level.m_151560_()), structure,
                    server.m_46819_(startChunk.f_45578_, startChunk.f_45579_, ChunkStatus.f_62315_));
                if (start != null && start.m_73603_()) {
                    for (StructurePiece piece : start.getPieces()) {
                        if (piece.getBoundingBox().m_71051_(pos)) {
                            return start;
                        }
                    }
                }
            }
        }
        return new StructureStart(structure, new ChunkPos(pos), List.of());
    }

    /** The start of the structure stored in the chunk, or null. */
    public StructureStart m_220512_(SectionPos section, Structure structure, ChunkAccess chunk) {
        return chunk.m_213652_(structure);
    }

    /**
     * Whether the chunk holds a start of the structure, when its starts are known (the chunk has
     * reached STRUCTURE_STARTS); else CHUNK_LOAD_NEEDED. With skipKnownStructures a start that a search
     * has claimed (m_220484_) counts as not present.
     */
    public StructureCheckResult m_220473_(ChunkPos pos, Structure structure, boolean skipKnownStructures) {
        ChunkAccess chunk = serverLevel().m_6522_(pos.f_45578_, pos.f_45579_, ChunkStatus.f_62315_, false);
        if (chunk == null) {
            return StructureCheckResult.CHUNK_LOAD_NEEDED;
        }
        StructureStart start = chunk.m_213652_(structure);
        return start != null && start.m_73603_() && (!skipKnownStructures || start.m_73606_())
            ? StructureCheckResult.START_PRESENT : StructureCheckResult.START_NOT_PRESENT;
    }

    /** A search that skips known starts claims the start it hands out. */
    public void m_220484_(StructureStart start) {
        start.m_73607_();
    }
}
