// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.datafixers.util.Either;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

/**
 * A server level's chunk source: generation, loaded chunks and tickets. Chunks are generated on the
 * server thread, status by status (see ChunkStatus), and kept loaded. A level without a generator
 * gets empty (all air) chunks.
 */
public class ServerChunkCache {
    /** Chunks within this distance of a player's chunk are kept FULL. */
    public static final int VIEW_DISTANCE = 2;

    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final StructureTemplateManager templateManager = new StructureTemplateManager();
    private final Map<Long, ChunkAccess> chunks = new ConcurrentHashMap<>();
    private final Map<Long, List<Object>> tickets = new ConcurrentHashMap<>();
    private volatile ChunkGeneratorStructureState structureState;

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator, RandomState randomState) {
        this.level = level;
        this.generator = generator;
        this.randomState = randomState;
    }

    public ChunkGenerator m_8481_() {
        if (generator == null) {
            throw new UnsupportedOperationException("stand-in: ServerChunkCache.m_8481_ (a level without a generator)");
        }
        return generator;
    }

    public RandomState m_214994_() {
        if (randomState == null) {
            throw new UnsupportedOperationException("stand-in: ServerChunkCache.m_214994_ (a level without a generator)");
        }
        return randomState;
    }

    /** The level's structure state, made on first use from its seed, noise state and structure sets. */
    public ChunkGeneratorStructureState m_255415_() {
        if (structureState == null) {
            structureState = ChunkGeneratorStructureState.create(level.m_7328_(), m_214994_(), level.m_9598_());
        }
        return structureState;
    }

    /** The chunk if it is loaded, else null; never loads. */
    public LevelChunk m_7131_(int x, int z) {
        return chunks.get(ChunkPos.m_45589_(x, z)) instanceof LevelChunk chunk ? chunk : null;
    }

    /**
     * The chunk at (at least) the status: the loaded one, else, when load is true, generated up to it
     * (on the server thread: a call from another thread waits for it), else null.
     */
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) {
        ChunkAccess chunk = chunks.get(ChunkPos.m_45589_(x, z));
        if (chunk != null && chunk.getStatus().isOrAfter(status)) {
            return chunk;
        }
        if (!load) {
            return null;
        }
        if (!level.m_7654_().isSameThread() && level.m_7654_().isRunning()) {
            return level.m_7654_().submit(() -> getChunk(x, z, status, true)).join();
        }
        return generate(x, z, status);
    }

    private ChunkAccess generate(int x, int z, ChunkStatus target) {
        long key = ChunkPos.m_45589_(x, z);
        if (generator == null) {
            return chunks.computeIfAbsent(key, k -> new LevelChunk(new ChunkPos(x, z), level.m_141937_(),
                    level.m_151558_() - level.m_141937_(), new LevelChunkSection[(level.m_151558_() - level.m_141937_()) >> 4]));
        }
        ChunkAccess chunk = chunks.computeIfAbsent(key, k -> new ProtoChunk(new ChunkPos(x, z), level.m_141937_(),
                level.m_151558_() - level.m_141937_()));
        List<ChunkStatus> statuses = ChunkStatus.getStatusList();
        while (!chunk.getStatus().isOrAfter(target)) {
            ChunkStatus next = statuses.get(chunk.getStatus().getIndex() + 1);
            int range = next.getRange();
            List<ChunkAccess> around = new ArrayList<>();
            for (int dz = -range; dz <= range; dz++) {
                for (int dx = -range; dx <= range; dx++) {
                    around.add(dx == 0 && dz == 0 ? chunk : generate(x + dx, z + dz, next.getParent()));
                }
            }
            if (chunks.get(key).getStatus().isOrAfter(next)) {
                chunk = chunks.get(key);
                continue;
            }
            chunk = next.generate(level.m_7654_(), level, generator, templateManager, null, this::toFull, around)
                    .join().left().orElseThrow(() -> new IllegalStateException("Chunk " + x + ", " + z + " failed at " + next));
        }
        return chunk;
    }

    /** The FULL step's conversion: the proto chunk becomes a level chunk, which is then announced. */
    private CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> toFull(ChunkAccess proto) {
        LevelChunk chunk = proto instanceof LevelChunk done ? done : new LevelChunk((ProtoChunk) proto);
        chunks.put(chunk.m_7697_().m_45588_(), chunk);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level, chunk));
        return CompletableFuture.completedFuture(Either.left(chunk));
    }

    /** Adds a ticket: the chunk is kept loaded (FULL) until the ticket is removed. */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.computeIfAbsent(pos.m_45588_(), k -> new ArrayList<>()).add(List.of(type, distance, value));
    }

    /** Removes a ticket added with the same type, position, distance and value. */
    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.computeIfPresent(pos.m_45588_(), (k, list) -> {
            list.remove(List.of(type, distance, value));
            return list.isEmpty() ? null : list;
        });
    }

    /** The chunk at the status as a completed future: the chunk, or UNLOADED_CHUNK when it is not loaded and load is false. */
    public CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> m_8431_(int x, int z, ChunkStatus status, boolean load) {
        ChunkAccess chunk = getChunk(x, z, status, load);
        return CompletableFuture.completedFuture(chunk == null ? Either.right(ChunkHolder.UNLOADED_CHUNK) : Either.left(chunk));
    }

    /** Keeps the chunks around each player in the level and the ticketed chunks loaded to FULL. */
    public void tick() {
        for (ServerPlayer player : level.players()) {
            int cx = player.m_20183_().m_123341_() >> 4;
            int cz = player.m_20183_().m_123343_() >> 4;
            for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
                for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) {
                    getChunk(cx + dx, cz + dz, ChunkStatus.f_62326_, true);
                }
            }
        }
        for (long key : tickets.keySet()) {
            getChunk(ChunkPos.m_45592_(key), ChunkPos.m_45602_(key), ChunkStatus.f_62326_, true);
        }
    }
}
