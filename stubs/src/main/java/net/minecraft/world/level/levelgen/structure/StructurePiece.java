// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** One piece of a structure: a box, and the blocks it places there. Local coordinates start at the box's low corner. */
public abstract class StructurePiece {
    protected final BoundingBox boundingBox;

    protected StructurePiece(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /** Piece-local coordinates to a world position. */
    public BlockPos.MutableBlockPos m_163582_(int x, int y, int z) {
        return new BlockPos.MutableBlockPos(boundingBox.m_162395_() + x, boundingBox.m_162396_() + y, boundingBox.m_162398_() + z);
    }

    /** Places the part of the piece that lies in box (the chunk being decorated). */
    public abstract void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                     RandomSource random, BoundingBox box, ChunkPos chunkPos);

    protected void placeBlock(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        BlockPos pos = m_163582_(x, y, z);
        if (box.m_71051_(pos)) {
            level.m_7731_(pos, state, 2);
        }
    }

    /**
     * Fills the column from the local position down with state while it meets air or liquid, stopping
     * above the level's bottom block (mixin target, readable name).
     */
    protected void fillColumnDown(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        BlockPos.MutableBlockPos pos = m_163582_(x, y, z);
        if (!box.m_71051_(pos)) {
            return;
        }
        while (pos.m_123342_() > level.m_141937_() + 1
            && (level.m_8055_(pos).m_60795_() || level.m_8055_(pos).m_278721_())) {
            level.m_7731_(pos, state, 2);
            pos.m_122173_(Direction.DOWN);
        }
    }
}
