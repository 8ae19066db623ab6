// Plain stand-in for Tinkers' Construct: written from the mod's callers, not the real thing.
package slimeknights.tconstruct.world.worldgen.islands;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/** A structure of slime islands, placed as its IslandPlacement says. */
public class IslandStructure {
    private final IslandPlacement placement;

    public IslandStructure(IslandPlacement placement) {
        this.placement = placement;
    }

    /** Lays out the island of a structure start in the given chunk at height y: its origin is the chunk's middle block at y. */
    public BlockPos generatePieces(ChunkPos chunkPos, int y) {
        return chunkPos.getMiddleBlockPosition(y);
    }
}
