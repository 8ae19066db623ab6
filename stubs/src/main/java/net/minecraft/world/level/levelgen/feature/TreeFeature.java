// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public class TreeFeature extends Feature<TreeConfiguration> {
    public TreeFeature(Codec<TreeConfiguration> codec) {
        super(codec);
    }

    /** A position free for a tree: a replaceable block that is not a liquid, or leaves. */
    public static boolean m_67272_(LevelSimulatedReader level, BlockPos pos) {
        return level.isStateAtPosition(pos, state -> state.m_247087_() && !state.m_278721_() || state.m_60734_() instanceof LeavesBlock);
    }

    /**
     * How tall a tree may grow at pos before something blocks it (mixin target, readable name): the trunk's
     * column is checked from pos up to treeHeight + 1; a block at layer y leaves y - 2 free (at least 0).
     */
    private int getMaxFreeTreeHeight(LevelSimulatedReader level, int treeHeight, BlockPos pos, TreeConfiguration config) {
        BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos();
        for (int y = 0; y <= treeHeight + 1; y++) {
            if (!m_67272_(level, checkPos.m_122154_(pos, 0, y, 0))) {
                return Math.max(0, y - 2);
            }
        }
        return treeHeight;
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<TreeConfiguration> context) {
        throw new UnsupportedOperationException("stand-in: TreeFeature.m_142674_");
    }
}
