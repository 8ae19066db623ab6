package com.velvavex.mixin.telemetry;

import com.velvavex.telemetry.OreGenTelemetry;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import mekanism.common.world.ResizableOreFeature;
import mekanism.common.world.ResizableOreFeatureConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Mixin on ResizableOreFeature to collect ore generation telemetry via injection hooks.
 * Hooks into doPlace() and canPlaceOre() methods to collect actual placement data,
 * matching the pattern used in OreFeatureMixin for vanilla OreFeature.
 *
 * ResizableOreFeature is a variant of OreFeature from Mekanism that uses a different
 * config (ResizableOreFeatureConfig) but doPlace and canPlaceOre methods of the same shape.
 * The telemetry collection patterns are identical to OreFeatureMixin.
 */
@Mixin(value = ResizableOreFeature.class, remap = false)
public abstract class ResizableOreFeatureMixin {

    /**
     * Thread-local storage for vein statistics.
     * Identical to OreFeatureMixin to track blocks placed and positions checked.
     *
     * ThreadLocal ensures per-thread storage since generation can run on
     * several worker threads at once.
     */
    @Unique
    private static final ThreadLocal<Integer> velvavex$currentVeinBlocks = ThreadLocal.withInitial(() -> 0);

    /**
     * This has the same role as in OreFeatureMixin but is a separate field, so the two mixins
     * never share state.
     */
    @Unique
    private static final ThreadLocal<Set<BlockPos>> velvavex$recordedPositions = ThreadLocal.withInitial(HashSet::new);

    /**
     * Set at HEAD and removed at RETURN of doPlace.
     */
    @Unique
    private static final ThreadLocal<ResizableOreFeatureConfig> velvavex$currentConfig = new ThreadLocal<>();

    /**
     * Hook at the start of doPlace to initialize vein telemetry tracking.
     */
    @Inject(method = "doPlace", at = @At("HEAD"), remap = false)
    private void velvavex$onDoPlaceStart(WorldGenLevel world, RandomSource random, ResizableOreFeatureConfig config,
                                           double xMin, double xMax, double zMin, double zMax,
                                           double yMin, double yMax, int minXStart, int minYStart,
                                           int minZStart, int width, int height,
                                           org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        // This reset sits before the try so it always runs. Counts from a vein that never reached
        // RETURN on this thread cannot leak in.
        velvavex$currentVeinBlocks.set(0);
        velvavex$recordedPositions.get().clear();
        velvavex$currentConfig.set(config);

        try {
            // Size and discard chance are read through getAsInt and getAsFloat at the moment each
            // vein starts.
            OreGenTelemetry.getInstance().recordOreConfig(config.size().getAsInt(), config.discardChanceOnAirExposure().getAsFloat());
        } catch (Exception e) {
            // Telemetry must never crash world generation
        }
    }

    /**
     * Hook at the end of doPlace to complete vein telemetry collection.
     */
    @Inject(method = "doPlace", at = @At("RETURN"), remap = false)
    private void velvavex$onDoPlaceEnd(WorldGenLevel world, RandomSource random, ResizableOreFeatureConfig config,
                                         double xMin, double xMax, double zMin, double zMax,
                                         double yMin, double yMax, int minXStart, int minYStart,
                                         int minZStart, int width, int height,
                                         org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        try {
            int blocksPlaced = velvavex$currentVeinBlocks.get();
            int positionsChecked = velvavex$recordedPositions.get().size();

            // size is read again here, so it can differ from the value logged at HEAD if the
            // supplied value changes mid-vein.
            OreGenTelemetry.getInstance().recordVeinCompletion(blocksPlaced, positionsChecked, config.size().getAsInt());
        } catch (Exception e) {
            // Never crash world generation
        } finally {
            // Cleanup runs in finally, so it happens even when telemetry throws. The next get() on
            // the counter yields 0 through withInitial.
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
     * - discardChanceOnAirExposure: float (0.0 to 1.0)
     * - targetState: TargetBlockState (contains predicate and actual block state)
     * - pos: BlockPos.MutableBlockPos
     *
     * Returns: boolean (true if ore was placed)
     */
    @Inject(method = "canPlaceOre", at = @At("RETURN"), remap = false)
    private static void velvavex$onCanPlaceOreEnd(
            BlockState state,
            Function<BlockPos, BlockState> adjacentStateAccessor,
            RandomSource random,
            float discardChanceOnAirExposure,
            OreConfiguration.TargetBlockState targetState,
            BlockPos.MutableBlockPos pos,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        // This follows the same reconstruction as OreFeatureMixin, except the discard chance
        // arrives as a float argument rather than through a config.
        try {
            // Reconstruct intermediate checks to distinguish why ore was placed/discarded
            boolean placed = cir.getReturnValue();
            // The set stores the value from pos.m_7949_() rather than the MutableBlockPos itself,
            // which could change after insertion.
            BlockPos immutablePos = pos.m_7949_();

            Set<BlockPos> recorded = velvavex$recordedPositions.get();
            // Only the first check of a position within a vein increments the generated-position
            // count.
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
                if (!placed && discardChanceOnAirExposure > 0.0f && adjacentToAir) {
                    // This is approximate - we can't directly observe the RNG roll,
                    // but we infer a discard based on the pattern
                    discardedDueToAir = true;
                }
            }

            // Record telemetry
            if (firstCheckForPosition || placed) {
                // A candidate is recorded on its first check and again on every check that placed
                // ore.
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
