// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;

import com.mojang.datafixers.util.Either;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

/** A server level's chunk source: generation, loaded chunks and tickets. */
public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public ChunkGenerator m_8481_() {
        throw new UnsupportedOperationException("stand-in: ServerChunkCache.m_8481_");
    }

    public RandomState m_214994_() {
        throw new UnsupportedOperationException("stand-in: ServerChunkCache.m_214994_");
    }

    public ChunkGeneratorStructureState m_255415_() {
        throw new UnsupportedOperationException("stand-in: ServerChunkCache.m_255415_");
    }

    /** The chunk if it is loaded, else null; never loads. */
    public LevelChunk m_7131_(int x, int z) {
        throw new UnsupportedOperationException("stand-in: ServerChunkCache.m_7131_");
    }

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        throw new UnsupportedOperationException("stand-in: ServerChunkCache.m_8387_");
    }

    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        throw new UnsupportedOperationException("stand-in: ServerChunkCache.m_8438_");
    }

    public CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> m_8431_(int x, int z, ChunkStatus status, boolean load) {
        throw new UnsupportedOperationException("stand-in: ServerChunkCache.m_8431_");
    }
}
