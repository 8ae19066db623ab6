// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public class TreeFeature extends Feature<TreeConfiguration> {
    public TreeFeature(Codec<TreeConfiguration> codec) {
        super(codec);
    }

    /** A position free for a tree. */
    public static boolean m_67272_(LevelSimulatedReader level, BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: TreeFeature.m_67272_");
    }

    /** How tall a tree may grow at pos before something blocks it (mixin target, readable name). */
    private int getMaxFreeTreeHeight(LevelSimulatedReader level, int treeHeight, BlockPos pos, TreeConfiguration config) {
        throw new UnsupportedOperationException("stand-in: TreeFeature.getMaxFreeTreeHeight");
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<TreeConfiguration> context) {
        throw new UnsupportedOperationException("stand-in: TreeFeature.m_142674_");
    }
}
