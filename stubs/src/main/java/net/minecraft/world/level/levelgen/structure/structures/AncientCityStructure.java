// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/** One deep hall centred on the chunk's middle, its floor at y -51; it fits anywhere. */
public class AncientCityStructure extends Structure {
    private static final int FLOOR_Y = -51;
    private static final int SIZE = 24;
    private static final int HEIGHT = 12;

    @Override
    protected List<StructurePiece> findPieces(ChunkGenerator generator, ChunkGeneratorStructureState state, ChunkPos chunkPos) {
        int x = chunkPos.m_45604_() + 8 - SIZE / 2;
        int z = chunkPos.m_45605_() + 8 - SIZE / 2;
        // The game's ancient city is a jigsaw structure built from many template pieces; this stub
        // always returns one fixed 24 by 24 by 12 hall, so every chunk it is asked about gets a
        // valid start.
        return List.of(new Hall(new BoundingBox(x, FLOOR_Y, z, x + SIZE - 1, FLOOR_Y + HEIGHT - 1, z + SIZE - 1)));
    }

    /** A deepslate-tile floor with the air of the hall above it. */
    public static class Hall extends StructurePiece {
        public Hall(BoundingBox boundingBox) {
            super(boundingBox);
        }

        @Override
        public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                RandomSource random, BoundingBox box, ChunkPos chunkPos) {
            BlockState floor = Blocks.DEEPSLATE_TILES.m_49966_();
            BlockState air = Blocks.f_50016_.m_49966_();
            for (int x = 0; x < SIZE; x++) {
                for (int z = 0; z < SIZE; z++) {
                    for (int y = 0; y < HEIGHT; y++) {
                        placeBlock(level, y == 0 ? floor : air, x, y, z, box);
                    }
                }
            }
        }
    }
}
