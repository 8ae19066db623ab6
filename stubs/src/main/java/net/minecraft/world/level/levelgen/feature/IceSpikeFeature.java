// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class IceSpikeFeature extends Feature<NoneFeatureConfiguration> {
    public IceSpikeFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /** Mixin target "place" (refmap maps it here). */
    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        throw new UnsupportedOperationException("stand-in: IceSpikeFeature.m_142674_");
    }

    /** A block the spike may overwrite (ground-like). */
    public static boolean m_159759_(BlockState state) {
        throw new UnsupportedOperationException("stand-in: IceSpikeFeature.m_159759_");
    }
}
