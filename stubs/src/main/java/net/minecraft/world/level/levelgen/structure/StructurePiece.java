// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;

/** One piece of a structure. */
public abstract class StructurePiece {
    protected final BoundingBox boundingBox;

    protected StructurePiece(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    /** Piece-local coordinates to a world position. */
    public BlockPos.MutableBlockPos m_163582_(int x, int y, int z) {
        throw new UnsupportedOperationException("stand-in: StructurePiece.m_163582_");
    }

    /** Fills the column from the local position down with state (mixin target, readable name). */
    protected void fillColumnDown(WorldGenLevel level, BlockState state, int x, int y, int z, BoundingBox box) {
        throw new UnsupportedOperationException("stand-in: StructurePiece.fillColumnDown");
    }
}
