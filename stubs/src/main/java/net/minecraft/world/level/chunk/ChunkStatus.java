// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Either;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** A step of chunk generation; generate runs the step's task on the middle chunk of the list. */
public class ChunkStatus {
    /** The work of one status. */
    @FunctionalInterface
    public interface GenerationTask {
        CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> doWork(
            ChunkStatus status, Executor executor, ServerLevel level, ChunkGenerator generator,
            StructureTemplateManager templateManager, ThreadedLevelLightEngine lightEngine,
            Function<ChunkAccess, CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>>> convertToFull,
            List<ChunkAccess> chunks, ChunkAccess chunk);
    }

    /** Structure starts exist. */
    public static final ChunkStatus f_62315_ = new ChunkStatus("structure_starts", ChunkStatus::notYet);
    /** Structure references exist. */
    public static final ChunkStatus f_62316_ = new ChunkStatus("structure_references", ChunkStatus::notYet);
    /** Fully generated: the chunk is converted to a level chunk. */
    public static final ChunkStatus f_62326_ = new ChunkStatus("full",
        (status, executor, level, generator, templateManager, lightEngine, convertToFull, chunks, chunk) ->
            convertToFull.apply(chunk));

    private final String name;
    private final GenerationTask task;

    private ChunkStatus(String name, GenerationTask task) {
        this.name = name;
        this.task = task;
    }

    private static CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> notYet(
        ChunkStatus status, Executor executor, ServerLevel level, ChunkGenerator generator,
        StructureTemplateManager templateManager, ThreadedLevelLightEngine lightEngine,
        Function<ChunkAccess, CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>>> convertToFull,
        List<ChunkAccess> chunks, ChunkAccess chunk) {
        throw new UnsupportedOperationException("stand-in: ChunkStatus.generate(" + status.name + ")");
    }

    /** Runs this status on the middle chunk of chunks (mixin target, readable name, single overload). */
    public CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> generate(
        Executor executor, ServerLevel level, ChunkGenerator generator, StructureTemplateManager templateManager,
        ThreadedLevelLightEngine lightEngine,
        Function<ChunkAccess, CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>>> convertToFull,
        List<ChunkAccess> chunks) {
        ChunkAccess chunk = chunks.get(chunks.size() / 2);
        return this.task.doWork(this, executor, level, generator, templateManager, lightEngine, convertToFull, chunks, chunk);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
