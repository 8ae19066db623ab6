// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowyDirtBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** Freezes the water and lays snow at the top of each of the 16x16 columns from the origin, where the biome allows. */
public class SnowAndFreezeFeature extends Feature<NoneFeatureConfiguration> {
    public SnowAndFreezeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /** Mixin target "place" (refmap maps it here). */
    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = origin.m_123341_() + dx;
                int z = origin.m_123343_() + dz;
                BlockPos pos = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), z);
                BlockPos below = pos.m_7495_();
                Biome biome = level.m_204166_(pos).m_203334_();
                if (biome.m_47480_(level, below, false)) {
                    level.m_7731_(below, Blocks.f_50126_.m_49966_(), 2);
                }
                if (biome.m_47519_(level, pos)) {
                    level.m_7731_(pos, Blocks.f_50125_.m_49966_(), 2);
                    BlockState ground = level.m_8055_(below);
                    if (ground.m_61138_(SnowyDirtBlock.f_56637_)) {
                        level.m_7731_(below, ground.m_61124_(SnowyDirtBlock.f_56637_, true), 2);
                    }
                }
            }
        }
        return true;
    }
}
