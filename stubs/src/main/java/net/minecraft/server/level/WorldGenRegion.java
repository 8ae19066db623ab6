// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The chunks a generation step may touch: a square of chunks around the middle one, at the step's
 * status. Reads outside the square give air; writes outside it are dropped.
 */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final List<ChunkAccess> chunks;
    private final int size;
    private final int firstX;
    private final int firstZ;
    private final ChunkAccess center;

    /** chunks: a square, row by row (z outer, x inner), the step's chunk in the middle. */
    public WorldGenRegion(ServerLevel level, List<ChunkAccess> chunks) {
        this.level = level;
        this.chunks = chunks;
        this.size = (int) Math.round(Math.sqrt(chunks.size()));
        this.center = chunks.get(chunks.size() / 2);
        this.firstX = center.m_7697_().f_45578_ - size / 2;
        this.firstZ = center.m_7697_().f_45579_ - size / 2;
    }

    /** The region's chunk at chunk coordinates, or null outside the region. */
    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        int dx = chunkX - firstX;
        int dz = chunkZ - firstZ;
        return dx < 0 || dz < 0 || dx >= size || dz >= size ? null : chunks.get(dz * size + dx);
    }

    private ChunkAccess chunkAt(BlockPos pos) {
        return getChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        ChunkAccess chunk = chunkAt(pos);
        return chunk == null ? Blocks.f_50016_.m_49966_() : chunk.m_8055_(pos);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        ChunkAccess chunk = chunkAt(pos);
        if (chunk == null) {
            return false;
        }
        BlockState old = chunk.setBlockState(pos, state);
        return old != null && old != state;
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        ChunkAccess chunk = getChunk(x >> 4, z >> 4);
        return chunk == null ? m_141937_() : chunk.getHeight(type, x, z);
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        ChunkAccess chunk = chunkAt(pos);
        int qx = QuartPos.m_175400_(pos.m_123341_());
        int qy = QuartPos.m_175400_(pos.m_123342_());
        int qz = QuartPos.m_175400_(pos.m_123343_());
        return chunk == null ? level.getNoiseBiome(qx, qy, qz) : chunk.getNoiseBiome(qx, qy, qz);
    }

    @Override
    public long m_7328_() {
        return level.m_7328_();
    }

    @Override
    public ServerLevel m_6018_() {
        return level;
    }

    @Override
    public Difficulty m_46791_() {
        return level.m_46791_();
    }

    @Override
    public RegistryAccess m_9598_() {
        return level.m_9598_();
    }

    @Override
    public int m_45517_(LightLayer layer, BlockPos pos) {
        return level.m_45517_(layer, pos);
    }

    @Override
    public boolean m_5776_() {
        return false;
    }

    @Override
    public int m_141937_() {
        return level.m_141937_();
    }

    @Override
    public int m_151558_() {
        return level.m_151558_();
    }
}
