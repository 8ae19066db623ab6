// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

/** A kind of structure; registry element. */
public abstract class Structure {
    /** The start of this structure in the chunk: its pieces, or none (not valid) when it does not fit there. */
    public StructureStart generate(ChunkGenerator generator, ChunkGeneratorStructureState state, ChunkPos chunkPos) {
        return new StructureStart(this, chunkPos, findPieces(generator, state, chunkPos));
    }

    protected abstract List<StructurePiece> findPieces(ChunkGenerator generator, ChunkGeneratorStructureState state, ChunkPos chunkPos);
}
