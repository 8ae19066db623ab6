package com.velvavex.worldgen;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

/**
 * Carves short magma cracks into stone along a random, slightly tilted line through the origin,
 * cut off where it leaves the chunks around the origin's.
 */
public class MagmaCrackFeature extends Feature<MagmaCrackConfiguration> {
    private static final BlockState MAGMA = Blocks.f_50450_.m_49966_();

    public MagmaCrackFeature(Codec<MagmaCrackConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<MagmaCrackConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_();
        MagmaCrackConfiguration config = context.m_159778_();

        // Yaw covers a full turn, and pitch stays within ±0.2 radians.
        double yaw = random.m_188500_() * Math.PI * 2.0;
        double pitch = (random.m_188500_() - 0.5) * 0.4; // small tilt so it is not perfectly flat

        // A unit direction, so each step moves the sample about one block along the line.
        double dx = Math.cos(yaw) * Math.cos(pitch);
        double dy = Math.sin(pitch);
        double dz = Math.sin(yaw) * Math.cos(pitch);

        int placed = 0;
        // For example, length 10 gives steps -10..10, which is 21 sample columns centred on the
        // origin.
        int halfLen = config.length();

        for (int step = -halfLen; step <= halfLen; step++) {
            double fx = origin.m_123341_() + dx * step;
            double fy = origin.m_123342_() + dy * step;
            double fz = origin.m_123343_() + dz * step;

            int x = Mth.m_14107_(fx);
            int z = Mth.m_14107_(fz);
            // A feature may touch only its origin's chunk and the eight around it.
            if (Math.abs((x >> 4) - (origin.m_123341_() >> 4)) > 1 || Math.abs((z >> 4) - (origin.m_123343_() >> 4)) > 1) {
                continue;
            }
            int baseY = Mth.m_14107_(fy);
            int searchDepth = Math.max(0, config.verticalJitter());

            boolean carvedHere = false;
            // Walk down a little to locate stone support.
            for (int offsetY = 0; offsetY <= searchDepth; offsetY++) {
                int y = baseY - offsetY;
                BlockPos pos = new BlockPos(x, y, z);
                // Descent in this column stops at the first position m_46739_ rejects.
                if (!level.m_6018_().m_46739_(pos)) {
                    break;
                }
                BlockState state = level.m_8055_(pos);
                // Non-matching blocks are passed over and the search keeps going deeper, up to
                // searchDepth.
                if (!state.m_204336_(BlockTags.f_144267_)) {
                    continue;
                }

                // Carve a small vertical band around the found block.
                for (int localDY = -config.halfWidth(); localDY <= config.halfWidth(); localDY++) {
                    BlockPos crackPos = pos.m_6630_(localDY);
                    if (!level.m_6018_().m_46739_(crackPos)) {
                        continue;
                    }

                    BlockState crackState = level.m_8055_(crackPos);
                    // Allow carving through stone and air.
                    if (crackState.m_204336_(BlockTags.f_144267_) || crackState.m_60795_()) {
                        level.m_7731_(crackPos, MAGMA, 2);
                        placed++;
                        carvedHere = true;
                    }
                }
                if (carvedHere) {
                    break; // move to the next step once this column was carved
                }
            }
        }
        // Reports success only if at least one block was placed.
        return placed > 0;
    }
}
