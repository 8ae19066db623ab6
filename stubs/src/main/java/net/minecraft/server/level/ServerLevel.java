// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * A server's level of one dimension. Blocks are kept in a plain store of 16x16x16 sections per chunk;
 * a position nothing was placed at holds air. Chunk generation is not part of this store.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    private static final int SECTION_VOLUME = 16 * 16 * 16;

    private final MinecraftServer server;
    private final long seed;
    private final int minBuildHeight;
    private final int height;
    private final int seaLevel;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager;
    private final ServerChunkCache chunkSource;
    private final Map<Long, BlockState[][]> chunks = new ConcurrentHashMap<>();
    private volatile BlockPos spawnPos;
    private volatile float spawnAngle;

    /**
     * A level for the dimension. Heights are its min build y, its height (a multiple of 16) and its sea
     * level; the world spawn starts just above the sea at 0,0. Saved data lives in
     * server.getDimensionPath(dimension)/data.
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, int minBuildHeight, int height, int seaLevel) {
        super(dimension, false);
        if (height <= 0 || height % 16 != 0 || minBuildHeight % 16 != 0) {
            throw new IllegalArgumentException("Level height " + height + " and min y " + minBuildHeight + " must be positive multiples of 16");
        }
        this.server = server;
        this.seed = seed;
        this.minBuildHeight = minBuildHeight;
        this.height = height;
        this.seaLevel = seaLevel;
        this.dataStorage = new DimensionDataStorage(server.getDimensionPath(dimension).resolve("data"));
        this.structureManager = new StructureManager(this);
        this.chunkSource = new ServerChunkCache(this);
        this.spawnPos = new BlockPos(0, seaLevel + 1, 0);
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public RegistryAccess m_9598_() {
        return server.m_206579_();
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public long m_7328_() {
        return seed;
    }

    @Override
    public int m_141937_() {
        return minBuildHeight;
    }

    @Override
    public int m_151558_() {
        return minBuildHeight + height;
    }

    public int m_5736_() {
        return seaLevel;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public Difficulty m_46791_() {
        return server.getDifficulty();
    }

    @Override
    public GameRules m_46469_() {
        return server.getGameRules();
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public StructureManager m_215010_() {
        return structureManager;
    }

    /** The players in this level. */
    public List<ServerPlayer> players() {
        List<ServerPlayer> result = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.m_9236_() == this) {
                result.add(player);
            }
        }
        return result;
    }

    public void m_8733_(BlockPos pos, float angle) {
        this.spawnPos = pos.m_7949_();
        this.spawnAngle = angle;
    }

    public BlockPos m_220360_() {
        return spawnPos;
    }

    public float getSharedSpawnAngle() {
        return spawnAngle;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState air = Blocks.f_50016_.m_49966_();
        int y = pos.m_123342_();
        if (isOutsideBuildHeight(y)) {
            return air;
        }
        BlockState[][] sections = chunks.get(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4));
        if (sections == null) {
            return air;
        }
        BlockState[] section = sections[(y - minBuildHeight) >> 4];
        if (section == null) {
            return air;
        }
        BlockState state = section[index(pos)];
        return state == null ? air : state;
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        int y = pos.m_123342_();
        if (isOutsideBuildHeight(y)) {
            return false;
        }
        BlockState[][] sections = chunks.computeIfAbsent(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4),
                k -> new BlockState[height >> 4][]);
        int sectionIndex = (y - minBuildHeight) >> 4;
        synchronized (sections) {
            BlockState[] section = sections[sectionIndex];
            if (section == null) {
                section = new BlockState[SECTION_VOLUME];
                sections[sectionIndex] = section;
            }
            int index = index(pos);
            BlockState old = section[index] == null ? Blocks.f_50016_.m_49966_() : section[index];
            if (old == state) {
                return false;
            }
            section[index] = state;
            return true;
        }
    }

    private static int index(BlockPos pos) {
        return ((pos.m_123342_() & 15) << 8) | ((pos.m_123343_() & 15) << 4) | (pos.m_123341_() & 15);
    }

    /** Tells the six neighbours that the block at pos changed. (No stand-in block reacts to that.) */
    public void m_6289_(BlockPos pos, Block changed) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.m_121945_(direction);
            m_8055_(neighbor).m_60734_().neighborChanged(m_8055_(neighbor), this, neighbor, changed, pos);
        }
    }

    public ChunkAccess m_46819_(int x, int z, ChunkStatus status) {
        throw new UnsupportedOperationException("stand-in: ServerLevel.m_46819_");
    }

    public ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean require) {
        throw new UnsupportedOperationException("stand-in: ServerLevel.m_6522_");
    }

    public LevelChunk m_6325_(int x, int z) {
        throw new UnsupportedOperationException("stand-in: ServerLevel.m_6325_");
    }

    /** One tick of the level: time moves on. */
    public void tick() {
        setGameTime(m_46467_() + 1);
        setDayTime(m_46468_() + 1);
    }

    /** Writes the level's changed saved data. */
    public void save() {
        dataStorage.save();
    }
}
