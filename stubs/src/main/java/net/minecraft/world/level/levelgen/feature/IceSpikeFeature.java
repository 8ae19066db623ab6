// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowyDirtBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** A spike of packed ice standing on snow. */
public class IceSpikeFeature extends Feature<NoneFeatureConfiguration> {
    public IceSpikeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * Mixin target "place" (refmap maps it here). Walks down through air to the ground; on a snow block
     * raises a cone of packed ice, 7 to 10 high with a base radius of 1 to 2, through blocks it may overwrite.
     */
    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos base = context.m_159777_();
        while (level.m_46859_(base) && base.m_123342_() > level.m_141937_() + 2) {
            base = base.m_7495_();
        }
        if (!level.m_8055_(base).m_60713_(Blocks.f_50127_)) {
            return false;
        }
        int height = 7 + random.m_188503_(4);
        int radius = 1 + random.m_188503_(2);
        for (int y = 0; y < height; y++) {
            int r = Math.round(radius * (1.0F - (float) y / height));
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    BlockPos pos = base.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_() || m_159759_(state) || state.m_60713_(Blocks.f_50127_) || state.m_60713_(Blocks.f_50126_)) {
                        level.m_7731_(pos, Blocks.f_50354_.m_49966_(), 3);
                    }
                }
            }
        }
        return true;
    }

    /** Dirt-like ground (the blocks that turn snowy under snow), which a spike may overwrite. */
    public static boolean m_159759_(BlockState state) {
        return state.m_60734_() instanceof SnowyDirtBlock;
    }
}
