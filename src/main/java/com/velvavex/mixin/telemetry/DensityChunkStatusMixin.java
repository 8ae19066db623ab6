/*
 * Wraps the future that ChunkStatus.generate returns so that, for one status constant, each
 * successfully generated chunk is reported to two telemetry singletons once generation finishes.
 * The hook runs at method return and swaps in a chained future that records the chunk and then
 * passes the original result through unchanged. Load failures on the right side of the Either are
 * not recorded.
 */
package com.velvavex.mixin.telemetry;

import com.velvavex.telemetry.DensityTelemetry;
import com.velvavex.telemetry.OreGenTelemetry;
import com.mojang.datafixers.util.Either;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChunkStatus.class)
public abstract class DensityChunkStatusMixin {

    @Inject(method = "generate", at = @At("RETURN"), cancellable = true)
    private void velvavex$recordDensityOnFull(
            Executor executor,
            ServerLevel level,
            ChunkGenerator generator,
            StructureTemplateManager templateManager,
            ThreadedLevelLightEngine lightEngine,
            Function<ChunkAccess, CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>>> convertToFull,
            List<ChunkAccess> surroundingChunks,
            CallbackInfoReturnable<CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>>> cir
    ) {
        ChunkStatus self = (ChunkStatus) (Object) this;
        // Identity check against the static constant; every other status returns early and keeps
        // its original future.
        if (self != ChunkStatus.f_62326_) return;

        CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> original = cir.getReturnValue();
        // If the original future completes exceptionally, this stage is skipped and the exception
        // propagates.
        CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> wrapped = original.thenApply(result -> {
            result.ifLeft(chunk -> {
                try {
                    // If this call throws, density recording for the same chunk is skipped as
                    // well.
                    OreGenTelemetry.getInstance().recordChunkGenerated();
                    DensityTelemetry.getInstance().recordChunk(chunk);
                } catch (Exception e) {
                    // Never crash world generation for telemetry
                }
            });
            return result;
        });
        // Callers now wait on the wrapped future, so recording finishes before they see the chunk.
        cir.setReturnValue(wrapped);
    }
}
