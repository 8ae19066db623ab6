// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> configuredCodec;

    public Feature(Codec<FC> codec) {
        this.configuredCodec = codec;
    }

    /** The codec of this feature's config. */
    public Codec<FC> configCodec() {
        return this.configuredCodec;
    }

    /** Place the feature; true if anything was placed. */
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);

    /** Runs the feature with a config at a position. */
    public boolean placeAt(FC config, WorldGenLevel level, RandomSource random, BlockPos origin) {
        return this.m_142674_(new FeaturePlaceContext<>(level, random, origin, config));
    }

    /** True if some neighbour of the position is air. */
    public static boolean m_159750_(Function<BlockPos, BlockState> getter, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (getter.apply(pos.m_121945_(direction)).m_60795_()) {
                return true;
            }
        }
        return false;
    }
}
