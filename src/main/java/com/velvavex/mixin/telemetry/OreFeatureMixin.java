package com.velvavex.mixin.telemetry;

import com.velvavex.telemetry.OreGenTelemetry;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.OreFeature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Mixin on OreFeature to collect ore generation telemetry via injection hooks.
 * Hooks into doPlace() and canPlaceOre() methods to collect actual placement data.
 * Uses @Unique ThreadLocal fields to track state across injection points.
 */
@Mixin(OreFeature.class)
public abstract class OreFeatureMixin {

    /**
     * Thread-local storage for vein statistics.
     * Tracks blocks successfully placed and positions checked during doPlace().
     *
     * ThreadLocal ensures per-thread storage since generation can run on
     * several worker threads at once.
     */
    @Unique
    private static final ThreadLocal<Integer> velvavex$currentVeinBlocks = ThreadLocal.withInitial(() -> 0);

    /**
     * Holds the positions already seen in the current doPlace call, so a block checked more than
     * once is counted once.
     */
    @Unique
    private static final ThreadLocal<Set<BlockPos>> velvavex$recordedPositions = ThreadLocal.withInitial(HashSet::new);

    /**
     * Holds the config of the vein in progress. It is set at HEAD and removed at RETURN.
     */
    @Unique
    private static final ThreadLocal<OreConfiguration> velvavex$currentConfig = new ThreadLocal<>();

    /**
     * Hook at the start of doPlace to initialize vein telemetry tracking.
     */
    @Inject(method = "doPlace", at = @At("HEAD"))
    private void velvavex$onDoPlaceStart(WorldGenLevel level, RandomSource random, OreConfiguration config,
                                           double xMin, double xMax, double zMin, double zMax,
                                           double yMin, double yMax, int minXStart, int minYStart,
                                           int minZStart, int width, int height,
                                           org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        // This reset sits outside the try so it always happens. Counts left on this thread by a
        // vein that never reached RETURN cannot leak into this one.
        velvavex$currentVeinBlocks.set(0);
        velvavex$recordedPositions.get().clear();
        velvavex$currentConfig.set(config);

        try {
            OreGenTelemetry.getInstance().recordOreConfig(config.f_67839_, config.f_161006_);
        } catch (Exception e) {
            // Telemetry must never crash world generation
        }
    }

    /**
     * Hook at the end of doPlace to complete vein telemetry collection.
     */
    @Inject(method = "doPlace", at = @At("RETURN"))
    private void velvavex$onDoPlaceEnd(WorldGenLevel level, RandomSource random, OreConfiguration config,
                                         double xMin, double xMax, double zMin, double zMax,
                                         double yMin, double yMax, int minXStart, int minYStart,
                                         int minZStart, int width, int height,
                                         org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        // The counters read here were reset at HEAD of the same doPlace call on the same thread.
        try {
            int blocksPlaced = velvavex$currentVeinBlocks.get();
            int positionsChecked = velvavex$recordedPositions.get().size();

            OreGenTelemetry.getInstance().recordVeinCompletion(blocksPlaced, positionsChecked, config.f_67839_);
        } catch (Exception e) {
            // Never crash world generation
        } finally {
            // After remove(), the next get() yields 0 again through withInitial. The set is
            // cleared rather than removed, so each thread keeps reusing its HashSet.
            velvavex$currentVeinBlocks.remove();
            velvavex$recordedPositions.get().clear();
            velvavex$currentConfig.remove();
        }
    }

    /**
     * Hook at the end of canPlaceOre to collect per-position telemetry.
     *
     * canPlaceOre signature:
     * - state: BlockState at candidate position
     * - adjacentStateAccessor: Function<BlockPos, BlockState> for neighbor lookup
     * - random: RandomSource
     * - config: OreConfiguration (holds the air exposure discard chance)
     * - targetState: TargetBlockState (contains predicate and actual block state)
     * - pos: BlockPos.MutableBlockPos
     *
     * Returns: boolean (true if ore was placed)
     */
    @Inject(method = "canPlaceOre", at = @At("RETURN"))
    private static void velvavex$onCanPlaceOreEnd(
            BlockState state,
            Function<BlockPos, BlockState> adjacentStateAccessor,
            RandomSource random,
            OreConfiguration config,
            OreConfiguration.TargetBlockState targetState,
            BlockPos.MutableBlockPos pos,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        // Everything is wrapped so that a telemetry failure leaves canPlaceOre's return value
        // unchanged.
        try {
            // Reconstruct intermediate checks to distinguish why ore was placed/discarded
            boolean placed = cir.getReturnValue();
            // The set stores the value from pos.m_7949_() rather than pos itself, because a
            // MutableBlockPos could change after it has been inserted.
            BlockPos immutablePos = pos.m_7949_();

            Set<BlockPos> recorded = velvavex$recordedPositions.get();
            // One position can be checked several times within a vein. Only the first check
            // increments the generated-position count.
            boolean firstCheckForPosition = !recorded.contains(immutablePos);

            if (firstCheckForPosition) {
                recorded.add(immutablePos);
                OreGenTelemetry.getInstance().recordPositionGenerated();
            }

            // Reconstruct whether target block matched, with a random of its own so that the
            // world generation random is not advanced
            boolean targetMatched = targetState.f_161032_.m_213865_(state, RandomSource.m_216335_(immutablePos.m_121878_()));

            // Check adjacent air exposure
            boolean adjacentToAir = false;
            boolean discardedDueToAir = false;
            if (targetMatched) {
                // Air exposure is evaluated only when the target matched. Otherwise both flags
                // stay false.
                adjacentToAir = Feature.m_159750_(adjacentStateAccessor, pos);

                // If target matched and was adjacent to air, was it discarded by the RNG?
                if (!placed && config.f_161006_ > 0.0f && adjacentToAir) {
                    // This is approximate - we can't directly observe the RNG roll,
                    // but we infer a discard based on the pattern
                    discardedDueToAir = true;
                }
            }

            // Record telemetry
            if (firstCheckForPosition || placed) {
                // A candidate is recorded on its first check and again on any check that placed
                // ore, so a placement on a repeat check still shows up.
                OreGenTelemetry.getInstance().recordOreCandidate(
                        immutablePos,
                        state,
                        targetMatched,
                        adjacentToAir,
                        discardedDueToAir,
                        placed,
                        targetState.f_161033_
                );
            }

            // Track blocks placed for vein-level statistics
            if (placed) {
                // This counts placing checks, not distinct positions.
                Integer current = velvavex$currentVeinBlocks.get();
                if (current != null) {
                    velvavex$currentVeinBlocks.set(current + 1);
                }
            }
        } catch (Exception e) {
            // Never crash world generation
        }
    }
}
