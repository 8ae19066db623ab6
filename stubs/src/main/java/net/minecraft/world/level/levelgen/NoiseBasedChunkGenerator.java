// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;

/**
 * Terrain from the noise router's final density: sampled every 4 blocks across and 8 up, and
 * interpolated between; density above 0 is rock (stone, deepslate below y 0), elsewhere water below
 * the sea level and air above. The surface step lays grass and dirt on the top rock of land.
 */
public class NoiseBasedChunkGenerator extends ChunkGenerator {
    /**
     * Fixed here, whereas the game derives cell width and height from the noise settings'
     * horizontal and vertical sizes.
     */
    private static final int CELL_WIDTH = 4;
    private static final int CELL_HEIGHT = 8;
    private static final int DIRT_DEPTH = 3;

    private final NoiseGeneratorSettings settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, NoiseGeneratorSettings settings) {
        super(biomeSource);
        this.settings = settings;
    }

    @Override
    public void fillFromNoise(RandomState randomState, ChunkAccess chunk) {
        DensityFunction density = randomState.m_224578_().f_209391_();
        int minY = chunk.m_141937_();
        int cellsY = (chunk.m_151558_() - minY) / CELL_HEIGHT;
        int cellsXZ = 16 / CELL_WIDTH;
        int x0 = chunk.m_7697_().m_45604_();
        int z0 = chunk.m_7697_().m_45605_();
        double[][][] corners = new double[cellsXZ + 1][cellsY + 1][cellsXZ + 1];
        for (int i = 0; i <= cellsXZ; i++) {
            for (int k = 0; k <= cellsXZ; k++) {
                for (int j = 0; j <= cellsY; j++) {
                    corners[i][j][k] = density.m_207386_(new DensityFunction.SinglePointContext(
                            x0 + i * CELL_WIDTH, minY + j * CELL_HEIGHT, z0 + k * CELL_WIDTH));
                }
            }
        }
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState stone = Blocks.STONE.m_49966_();
        BlockState deepslate = Blocks.DEEPSLATE.m_49966_();
        LevelChunkSection[] sections = chunk.m_7103_();
        for (int s = 0; s < sections.length; s++) {
            BlockState[] states = new BlockState[4096];
            for (int ly = 0; ly < 16; ly++) {
                int y = minY + (s << 4) + ly;
                int j = (y - minY) / CELL_HEIGHT;
                double ty = (double) ((y - minY) % CELL_HEIGHT) / CELL_HEIGHT;
                for (int lz = 0; lz < 16; lz++) {
                    int k = lz / CELL_WIDTH;
                    double tz = (double) (lz % CELL_WIDTH) / CELL_WIDTH;
                    for (int lx = 0; lx < 16; lx++) {
                        int i = lx / CELL_WIDTH;
                        double tx = (double) (lx % CELL_WIDTH) / CELL_WIDTH;
                        double d = lerp(ty,
                                lerp(tz, lerp(tx, corners[i][j][k], corners[i + 1][j][k]), lerp(tx, corners[i][j][k + 1], corners[i + 1][j][k + 1])),
                                lerp(tz, lerp(tx, corners[i][j + 1][k], corners[i + 1][j + 1][k]),
                                        lerp(tx, corners[i][j + 1][k + 1], corners[i + 1][j + 1][k + 1])));
                        // Water and deepslate follow a hard rule here: in the game, water below
                        // the surface goes through aquifers, and deepslate comes from surface
                        // rules that blend over a band of heights.
                        states[(ly << 8) | (lz << 4) | lx] = d > 0 ? (y < 0 ? deepslate : stone) : y < settings.seaLevel() ? water : air;
                    }
                }
            }
            sections[s] = new LevelChunkSection(new PalettedContainer<>(states));
        }
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    /** Grass on the top rock of each land column (at or above the sea level), dirt under it. */
    @Override
    public void buildSurface(WorldGenRegion region, ChunkAccess chunk) {
        // Grass and dirt are fixed here, whereas the game's surface step applies the noise
        // settings' surface rules through SurfaceSystem.
        BlockState grass = Blocks.GRASS_BLOCK.m_49966_();
        BlockState dirt = Blocks.DIRT.m_49966_();
        net.minecraft.core.BlockPos.MutableBlockPos pos = new net.minecraft.core.BlockPos.MutableBlockPos();
        for (int x = chunk.m_7697_().m_45604_(); x < chunk.m_7697_().m_45604_() + 16; x++) {
            for (int z = chunk.m_7697_().m_45605_(); z < chunk.m_7697_().m_45605_() + 16; z++) {
                int top = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
                if (top < settings.seaLevel() - 1 || !chunk.m_8055_(pos.m_122178_(x, top, z)).m_60713_(Blocks.STONE)) {
                    continue;
                }
                chunk.setBlockState(pos, grass);
                for (int y = top - 1; y >= top - DIRT_DEPTH && chunk.m_8055_(pos.m_122178_(x, y, z)).m_60713_(Blocks.STONE); y--) {
                    chunk.setBlockState(pos, dirt);
                }
            }
        }
    }
}
