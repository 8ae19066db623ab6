/*
 * Replaces the feature's own placement, which never runs because the injection cancels at HEAD. It
 * walks down from the context position, checks for a Blocks.f_50127_ block, then builds three
 * parts around one shared position, base: a shrinking stack of rounded slices mirrored below
 * itself, a column hanging under it that narrows over its length, and a short single-block tip.
 * All blocks are written by darksky2$setPacked, and the method returns true once the ground check
 * passes.
 */
package com.velvavex.mixin.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.IceSpikeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replace ice spike placement with a tapered, packed-ice look.
 * Shape: ellipsoid base + a column below it that narrows with a randomized outline, ending in a tip.
 */
@Mixin(IceSpikeFeature.class)
public class IceSpikeMixin {

    @Inject(method = "place", at = @At("HEAD"), cancellable = true)
    private void darksky2$taperedSpike(FeaturePlaceContext<NoneFeatureConfiguration> context, CallbackInfoReturnable<Boolean> cir) {
        BlockPos origin = context.m_159777_();
        RandomSource random = context.m_225041_();
        WorldGenLevel level = context.m_159774_();

        BlockPos base = origin;

        // Walk down to ground
        while (level.m_46859_(base) && base.m_123342_() > level.m_141937_() + 2) {
            base = base.m_7495_();
        }

        // The walk also stops two above m_141937_, so it can end on any block; anything other than
        // f_50127_ aborts placement with false.
        if (!level.m_8055_(base).m_60713_(Blocks.f_50127_)) {
            cir.setReturnValue(false);
            return;
        }

        base = base.m_6630_(random.m_188503_(4));

        // Base ellipsoid
        int baseHeight = random.m_188503_(4) + 7;
        int ellipsoidRadius = baseHeight / 4 + random.m_188503_(2);
        // Only bases whose radius exceeds 1 can get this extra lift of 10 plus a random amount.
        if (ellipsoidRadius > 1 && random.m_188503_(60) == 0) {
            base = base.m_6630_(10 + random.m_188503_(30));
        }

        for (int y = 0; y < baseHeight; y++) {
            // Scale falls linearly from ellipsoidRadius at y = 0 toward zero at baseHeight, so
            // upper slices are narrower.
            float scale = (1.0F - (float) y / baseHeight) * ellipsoidRadius;
            int slice = Mth.m_14167_(scale);
            for (int x = -slice; x <= slice; x++) {
                float dx = Math.abs(x) - 0.25F;
                for (int z = -slice; z <= slice; z++) {
                    float dz = Math.abs(z) - 0.25F;
                    boolean edge = (x == -slice || x == slice || z == -slice || z == slice);
                    // The centre column (0, 0) is always kept; other cells must fall inside the
                    // circle of radius scale, measured from a point offset by 0.25.
                    if ((x != 0 || z != 0) && (dx * dx + dz * dz > scale * scale)) {
                        continue;
                    }
                    // Outermost ring cells are dropped when the random float exceeds 0.75,
                    // roughening the outline.
                    if (edge && random.m_188501_() > 0.75F) {
                        continue;
                    }

                    BlockPos pos = base.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);

                    if (state.m_60795_() || IceSpikeFeature.m_159759_(state) || state.m_60713_(Blocks.f_50127_) || state.m_60713_(Blocks.f_50126_)) {
                        darksky2$setPacked(level, pos);
                    }

                    // Mirror below if room
                    if (y != 0 && slice > 1) {
                        BlockPos under = base.m_7918_(x, -y, z);
                        BlockState underState = level.m_8055_(under);
                        if (underState.m_60795_() || IceSpikeFeature.m_159759_(underState) || underState.m_60713_(Blocks.f_50127_) || underState.m_60713_(Blocks.f_50126_)) {
                            darksky2$setPacked(level, under);
                        }
                    }
                }
            }
        }

        // Tapered column below the base
        int layers = Math.min(3, Math.max(1, ellipsoidRadius));
        int upper = 14 + random.m_188503_(6) + ellipsoidRadius;
        for (int t = 0; t < upper; t++) {
            BlockPos layerPos = base.m_6625_(t + 1);
            // Stops before the column gets within four blocks of m_141937_.
            if (layerPos.m_123342_() <= level.m_141937_() + 4) {
                break;
            }

            // Max(1, ...) guards the division; fraction runs from 0 on the first layer to 1 on the
            // last.
            float fraction = (float) t / Math.max(1, upper - 1);
            float r = Mth.m_14179_(fraction, layers, 0.0F);
            float jitter = (random.m_188501_() - 0.5F) * 0.15F;
            // Rounded is clamped to [0, layers], so jitter can never widen a layer past the top
            // width.
            int rounded = Mth.m_14045_(Mth.m_14143_(r + jitter + 0.5F), 0, layers);

            // A zero width places one block, and a block that cannot be replaced ends the whole
            // column rather than skipping the layer.
            if (rounded == 0) {
                BlockState state = level.m_8055_(layerPos);
                if (!darksky2$canReplace(state)) {
                    break;
                }
                darksky2$setPacked(level, layerPos);
                continue;
            }

            for (int x = -rounded; x <= rounded; x++) {
                for (int z = -rounded; z <= rounded; z++) {
                    int dist = Math.abs(x) + Math.abs(z);
                    // A diamond of Manhattan radius rounded, loosened by one unless the draw is 0;
                    // for example, with rounded = 2, cells up to distance 2 or 3 are filled.
                    if (dist <= rounded + (random.m_188503_(3) == 0 ? 0 : 1)) {
                        BlockPos pos = layerPos.m_7918_(x, 0, z);
                        BlockState state = level.m_8055_(pos);
                        if (darksky2$canReplace(state)) {
                            darksky2$setPacked(level, pos);
                        }
                    }
                }
            }
        }

        // Final tip going down
        int tip = 1 + random.m_188503_(3);
        // The tip always starts below the column's full planned length, even if the column loop
        // broke early.
        BlockPos tipPos = base.m_6625_(upper + 1);
        for (int i = 0; i < tip; i++) {
            if (tipPos.m_123342_() <= level.m_141937_() + 4) {
                break;
            }
            BlockState tipState = level.m_8055_(tipPos);
            if (!darksky2$canReplace(tipState)) {
                break;
            }
            darksky2$setPacked(level, tipPos);
            tipPos = tipPos.m_7495_();
        }

        cir.setReturnValue(true);
    }

    /**
     * Unlike the base check, this also accepts f_50354_, the block setPacked writes, so the column
     * and tip can pass through blocks already placed.
     */
    private boolean darksky2$canReplace(BlockState state) {
        return state.m_60795_()
            || IceSpikeFeature.m_159759_(state)
            || state.m_60713_(Blocks.f_50127_)
            || state.m_60713_(Blocks.f_50126_)
            || state.m_60713_(Blocks.f_50354_);
    }

    private void darksky2$setPacked(WorldGenLevel level, BlockPos pos) {
        level.m_7731_(pos, Blocks.f_50354_.m_49966_(), 3);
    }
}
