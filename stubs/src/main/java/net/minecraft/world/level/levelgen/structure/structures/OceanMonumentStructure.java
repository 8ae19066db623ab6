// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/**
 * One monument building centred on the chunk's middle, its floor at y 39, where the terrain leaves deep
 * water: the router's final density is not above 0 at the middle at the floor's and the roof's height.
 */
public class OceanMonumentStructure extends Structure {
    private static final int FLOOR_Y = 39;

    @Override
    protected List<StructurePiece> findPieces(ChunkGenerator generator, ChunkGeneratorStructureState state, ChunkPos chunkPos) {
        int half = OceanMonumentPieces.MonumentBuilding.WIDTH / 2;
        int roof = FLOOR_Y + OceanMonumentPieces.MonumentBuilding.HEIGHT - 1;
        int middleX = chunkPos.m_45604_() + 8;
        int middleZ = chunkPos.m_45605_() + 8;
        DensityFunction density = state.randomState().m_224578_().f_209391_();
        for (int y : new int[] {FLOOR_Y, roof}) {
            if (density.m_207386_(new DensityFunction.SinglePointContext(middleX, y, middleZ)) > 0) {
                return List.of();
            }
        }
        int x = middleX - half;
        int z = middleZ - half;
        int far = OceanMonumentPieces.MonumentBuilding.WIDTH - 1;
        return List.of(new OceanMonumentPieces.MonumentBuilding(new BoundingBox(x, FLOOR_Y, z, x + far, roof, z + far)));
    }
}
