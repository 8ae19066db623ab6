// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** A structure started in one chunk, with its pieces. With no pieces it is not valid. */
public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;
    /** How many searches have claimed this start (an explorer map, say). */
    private int references;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    public Structure getStructure() {
        return structure;
    }

    public List<StructurePiece> getPieces() {
        return pieces;
    }

    /** The start is valid (has pieces). */
    public boolean m_73603_() {
        return !this.pieces.isEmpty();
    }

    /** The start may still be claimed by a search that skips known starts: nothing has claimed it yet. */
    public boolean m_73606_() {
        return this.references == 0;
    }

    public void m_73607_() {
        this.references++;
    }

    /** Box holding every piece. */
    public BoundingBox m_73601_() {
        if (this.pieces.isEmpty()) {
            throw new IllegalStateException("no pieces in the start at " + this.chunkPos);
        }
        BoundingBox box = this.pieces.get(0).boundingBox;
        for (StructurePiece piece : this.pieces) {
            box = box.encapsulating(piece.boundingBox);
        }
        return box;
    }

    /** Places the parts of the pieces that fall in box (mixin target, readable name). */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                             RandomSource random, BoundingBox box, ChunkPos chunkPos) {
        for (StructurePiece piece : this.pieces) {
            if (piece.boundingBox.intersects(box)) {
                piece.postProcess(level, structureManager, generator, random, box, chunkPos);
            }
        }
    }
}
