// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.lighting.LightEngine;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * A server's level of one dimension. Blocks are kept in its chunks (see ServerChunkCache): reading or
 * writing a position generates its chunk to FULL first. A level made without a generator has empty
 * chunks, so a position nothing was placed at holds air.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final int minBuildHeight;
    private final int height;
    private final int seaLevel;
    private final DimensionDataStorage dataStorage;
    private final StructureManager structureManager;
    private final ServerChunkCache chunkSource;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final List<BaseSpawner> spawners = new CopyOnWriteArrayList<>();
    private volatile BlockPos spawnPos;
    private volatile float spawnAngle;

    /**
     * A level for the dimension. Heights are its min build y, its height (a multiple of 16) and its sea
     * level; the world spawn starts just above the sea at 0,0. Saved data lives in
     * server.getDimensionPath(dimension)/data.
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, int minBuildHeight, int height, int seaLevel) {
        this(server, dimension, seed, minBuildHeight, height, seaLevel, null, null);
    }

    /** A level whose chunks the generator makes, with the noise state; the world spawn is then put on its land near 0,0. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, int minBuildHeight, int height, int seaLevel,
                       ChunkGenerator generator, RandomState randomState) {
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
        this.chunkSource = new ServerChunkCache(this, generator, randomState);
        this.spawnPos = generator == null ? new BlockPos(0, seaLevel + 1, 0) : findSpawn();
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

    /** Posts EntityJoinLevelEvent; unless it is cancelled, the entity is in the level and ticks with it. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** The entities in the level (players not included). */
    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<Entity> all = new ArrayList<>(players());
        all.addAll(entities);
        List<T> result = new ArrayList<>();
        for (Entity entity : all) {
            if (type.isInstance(entity) && entity.isAlive() && box.intersects(entity.getBoundingBox())) {
                result.add(type.cast(entity));
            }
        }
        return result;
    }

    /** Places a spawner block at pos that spawns the type (see BaseSpawner); it stops when the block is replaced. */
    public void setSpawner(BlockPos pos, EntityType<? extends Mob> type) {
        m_7731_(pos, Blocks.SPAWNER.m_49966_(), 3);
        spawners.add(new BaseSpawner(pos, type));
    }

    /** Block light from emitters, sky light from open sky (see LightEngine), over the loaded chunks only. */
    @Override
    public int m_45517_(LightLayer layer, BlockPos pos) {
        Function<BlockPos, BlockState> loaded = p -> hasChunkAt(p) ? m_8055_(p) : Blocks.f_50016_.m_49966_();
        return layer == LightLayer.BLOCK ? LightEngine.blockLight(loaded, pos) : LightEngine.skyLight(loaded, pos, m_151558_());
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

    /** A land column near 0,0 (searched outward chunk by chunk, at NOISE), standing on its top block; 0,0 when all is sea. */
    private BlockPos findSpawn() {
        for (int r = 0; r <= 8; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) {
                        continue;
                    }
                    ChunkAccess chunk = chunkSource.getChunk(dx, dz, ChunkStatus.NOISE, true);
                    int x = (dx << 4) + 8;
                    int z = (dz << 4) + 8;
                    int y = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z);
                    if (y >= seaLevel && y == chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z)) {
                        return new BlockPos(x, y, z);
                    }
                }
            }
        }
        return new BlockPos(0, Math.max(seaLevel, chunkSource.getChunk(0, 0, ChunkStatus.NOISE, true).getHeight(Heightmap.Types.WORLD_SURFACE_WG, 0, 0)), 0);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (isOutsideBuildHeight(pos.m_123342_())) {
            return Blocks.f_50016_.m_49966_();
        }
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_8055_(pos);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.m_123342_())) {
            return false;
        }
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).setBlockState(pos, state) != state;
    }

    /** The biome at a block, from the generator's biome source and the level's climate. */
    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return getNoiseBiome(QuartPos.m_175400_(pos.m_123341_()), QuartPos.m_175400_(pos.m_123342_()), QuartPos.m_175400_(pos.m_123343_()));
    }

    /** The biome at quart coordinates (y clamped to the build height). */
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
        int qy = Math.max(minBuildHeight >> 2, Math.min((minBuildHeight + height >> 2) - 1, quartY));
        return chunkSource.m_8481_().m_62218_().m_203407_(quartX, qy, quartZ, chunkSource.m_214994_().m_224579_());
    }

    /** First y above the column's highest block that the heightmap kind accepts (the min build y when none). */
    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, m_151558_() - 1, z);
        for (; pos.m_123342_() >= minBuildHeight; pos.m_142448_(pos.m_123342_() - 1)) {
            if (type.isOpaque().test(m_8055_(pos))) {
                return pos.m_123342_() + 1;
            }
        }
        return minBuildHeight;
    }

    /** Tells the six neighbours that the block at pos changed. (No stand-in block reacts to that.) */
    public void m_6289_(BlockPos pos, Block changed) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.m_121945_(direction);
            m_8055_(neighbor).m_60734_().neighborChanged(m_8055_(neighbor), this, neighbor, changed, pos);
        }
    }

    /** The chunk at (at least) the status, generated if needed. */
    public ChunkAccess m_46819_(int x, int z, ChunkStatus status) {
        return chunkSource.getChunk(x, z, status, true);
    }

    /** The chunk at (at least) the status; when not loaded, generated if require, else null. */
    public ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean require) {
        return chunkSource.getChunk(x, z, status, require);
    }

    /** The FULL chunk, generated if needed. */
    public LevelChunk m_6325_(int x, int z) {
        return (LevelChunk) chunkSource.getChunk(x, z, ChunkStatus.f_62326_, true);
    }

    /** True when the chunk holding pos is loaded (FULL); reading a block elsewhere loads its chunk. */
    public boolean hasChunkAt(BlockPos pos) {
        return chunkSource.m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4) != null;
    }

    /** One tick of the level: time moves on, spawners and natural spawning run, the entities in loaded chunks tick. */
    public void tick() {
        chunkSource.tick();
        setGameTime(m_46467_() + 1);
        setDayTime(m_46468_() + 1);
        spawners.removeIf(spawner -> hasChunkAt(spawner.getPos()) && !m_8055_(spawner.getPos()).m_60713_(Blocks.SPAWNER));
        spawners.stream().filter(spawner -> hasChunkAt(spawner.getPos())).forEach(spawner -> spawner.serverTick(this));
        NaturalSpawner.spawnForPlayers(this);
        for (Entity entity : entities) {
            if (!entity.isRemoved() && hasChunkAt(entity.m_20183_())) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** Writes the level's changed saved data. */
    public void save() {
        dataStorage.save();
    }
}
