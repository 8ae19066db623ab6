// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

public final class OceanMonumentPieces {
    private OceanMonumentPieces() {
    }

    /**
     * The monument's main building: a prismarine shell (floor, walls, roof with an open shaft in the
     * middle) full of water, standing on a prismarine column under every block of its floor.
     */
    public static class MonumentBuilding extends StructurePiece {
        public static final int WIDTH = 58;
        public static final int HEIGHT = 23;
        private static final int SHAFT_MIN = 26;
        private static final int SHAFT_MAX = 31;

        public MonumentBuilding(BoundingBox boundingBox) {
            super(boundingBox);
        }

        /**
         * The game's monument building also lays out rooms, wings and a gold-block core in several
         * kinds of prismarine with sea lanterns, and places elder guardians. This stub builds only
         * a water-filled prismarine shell, open in the roof's middle, standing on prismarine
         * columns.
         */
        @Override
        public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                RandomSource random, BoundingBox box, ChunkPos chunkPos) {
            BlockState shell = Blocks.PRISMARINE.m_49966_();
            BlockState water = Blocks.f_49990_.m_49966_();
            int top = boundingBox.maxY() - boundingBox.m_162396_();
            int x0 = Math.max(0, box.m_162395_() - boundingBox.m_162395_());
            int x1 = Math.min(boundingBox.m_162399_(), box.m_162399_()) - boundingBox.m_162395_();
            int z0 = Math.max(0, box.m_162398_() - boundingBox.m_162398_());
            int z1 = Math.min(boundingBox.m_162401_(), box.m_162401_()) - boundingBox.m_162398_();
            int maxX = boundingBox.m_162399_() - boundingBox.m_162395_();
            int maxZ = boundingBox.m_162401_() - boundingBox.m_162398_();
            for (int x = x0; x <= x1; x++) {
                for (int z = z0; z <= z1; z++) {
                    boolean wall = x == 0 || z == 0 || x == maxX || z == maxZ;
                    boolean shaft = x >= SHAFT_MIN && x <= SHAFT_MAX && z >= SHAFT_MIN && z <= SHAFT_MAX;
                    for (int y = 0; y <= top; y++) {
                        boolean solid = wall || y == 0 || (y == top && !shaft);
                        placeBlock(level, solid ? shell : water, x, y, z, box);
                    }
                    fillColumnDown(level, shell, x, -1, z, box);
                }
            }
        }
    }
}
