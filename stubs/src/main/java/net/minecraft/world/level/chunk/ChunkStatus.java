// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * A step of chunk generation, in order: empty, structure starts, structure references, biomes, noise,
 * surface, features, full. generate runs the step on the middle chunk of the list (the others are its
 * neighbours, which the features step may write into).
 */
public class ChunkStatus {
    /** The work of one status on one chunk. */
    @FunctionalInterface
    public interface GenerationTask {
        CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> doWork(
            ChunkStatus status, Executor executor, ServerLevel level, ChunkGenerator generator,
            StructureTemplateManager templateManager, ThreadedLevelLightEngine lightEngine,
            Function<ChunkAccess, CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>>> convertToFull,
            List<ChunkAccess> chunks, ChunkAccess chunk);
    }

    /** A step that only works on its own chunk. */
    private interface SimpleTask {
        void run(ServerLevel level, ChunkGenerator generator, StructureTemplateManager templateManager, List<ChunkAccess> chunks, ChunkAccess chunk);
    }

    private static final List<ChunkStatus> STATUSES = new ArrayList<>();

    public static final ChunkStatus EMPTY = simple("empty", 0, (level, generator, templates, chunks, chunk) -> { });
    /** Structure starts exist. */
    public static final ChunkStatus f_62315_ = simple("structure_starts", 0, (level, generator, templates, chunks, chunk) ->
        generator.createStructures(level, chunk, templates));
    /** Structure references exist. */
    public static final ChunkStatus f_62316_ = simple("structure_references", 0, (level, generator, templates, chunks, chunk) ->
        generator.createReferences(new WorldGenRegion(level, chunks), level.m_215010_(), chunk));
    public static final ChunkStatus BIOMES = simple("biomes", 0, (level, generator, templates, chunks, chunk) ->
        chunk.fillBiomesFromNoise(generator.m_62218_(), level.m_7726_().m_214994_().m_224579_()));
    public static final ChunkStatus NOISE = simple("noise", 0, (level, generator, templates, chunks, chunk) ->
        generator.fillFromNoise(level.m_7726_().m_214994_(), chunk));
    public static final ChunkStatus SURFACE = simple("surface", 0, (level, generator, templates, chunks, chunk) ->
        generator.buildSurface(new WorldGenRegion(level, chunks), chunk));
    /** Features and structure pieces; needs its eight neighbours at SURFACE (it may write into them). */
    public static final ChunkStatus FEATURES = simple("features", 1, (level, generator, templates, chunks, chunk) ->
        generator.applyBiomeDecoration(new WorldGenRegion(level, chunks), chunk, level.m_215010_()));
    /** Fully generated: the chunk is converted to a level chunk. Needs its eight neighbours at FEATURES. */
    public static final ChunkStatus f_62326_ = new ChunkStatus("full", 1,
        (status, executor, level, generator, templateManager, lightEngine, convertToFull, chunks, chunk) ->
            convertToFull.apply(chunk));

    private final String name;
    private final int index;
    private final int range;
    private final GenerationTask task;

    private ChunkStatus(String name, int range, GenerationTask task) {
        this.name = name;
        this.index = STATUSES.size();
        this.range = range;
        this.task = task;
        STATUSES.add(this);
    }

    private static ChunkStatus simple(String name, int range, SimpleTask work) {
        return new ChunkStatus(name, range,
            (status, executor, level, generator, templateManager, lightEngine, convertToFull, chunks, chunk) -> {
                work.run(level, generator, templateManager, chunks, chunk);
                chunk.setStatus(status);
                return CompletableFuture.completedFuture(Either.left(chunk));
            });
    }

    /** All statuses in order. */
    public static List<ChunkStatus> getStatusList() {
        return List.copyOf(STATUSES);
    }

    public int getIndex() {
        return index;
    }

    /** The status before this one (EMPTY for EMPTY). */
    public ChunkStatus getParent() {
        return STATUSES.get(Math.max(0, index - 1));
    }

    /** How many chunks around (in each direction) must have reached this status's parent before it runs. */
    public int getRange() {
        return range;
    }

    public boolean isOrAfter(ChunkStatus other) {
        return index >= other.index;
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
