// Plain stand-in for Snow Real Magic: written from the mod's callers, not the real thing.
package snownee.snow;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/** The snow mod's hooks: its world-generation snow feature and its snow placement helpers. */
public final class Hooks {
    private Hooks() {
    }

    /** The snow-and-freeze feature of world generation, replaced by the snow mod: over the 16x16 columns from the origin, water at the top freezes and snow covers the top where the biome allows. */
    public static boolean placeFeature(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        BlockPos origin = ctx.m_159777_();
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = origin.m_123341_() + dx;
                int z = origin.m_123343_() + dz;
                BlockPos pos = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z), z);
                Biome biome = level.m_204166_(pos).m_203334_();
                if (biome.m_47480_(level, pos.m_7495_(), false)) {
                    level.m_7731_(pos.m_7495_(), Blocks.f_50126_.m_49966_(), 2);
                }
                if (biome.m_47519_(level, pos)) {
                    convert(level, pos, level.m_8055_(pos), 1, 2, SnowCommonConfig.placeSnowOnBlockNaturally);
                }
            }
        }
        return true;
    }

    /** Whether snow can hold the state inside it: a replaceable block that is neither air, a liquid nor snow (a plant under the snow). */
    public static boolean canContainState(BlockState state) {
        return state.m_247087_() && !state.m_60795_() && !state.m_278721_() && !state.m_60713_(Blocks.f_50125_);
    }

    /** Turns the block at pos (holding state) into snow of the given layers: air always, a containable block only with placeSnowOnBlock; true when it did. */
    public static boolean convert(LevelAccessor level, BlockPos pos, BlockState state, int layers, int flags, boolean placeSnowOnBlock) {
        if (!state.m_60795_() && !(placeSnowOnBlock && canContainState(state))) {
            return false;
        }
        level.m_7731_(pos, Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.LAYERS, Math.min(layers, SnowLayerBlock.MAX_LAYERS)), flags);
        return true;
    }

    /** Whether snow can stay at pos. */
    public static boolean canSnowSurvive(BlockState state, BlockGetter level, BlockPos pos) {
        return SnowLayerBlock.canLieOn(level, pos);
    }

    /** Adds layers to the snow at pos, up to a full block; true when layers were added. */
    public static boolean placeLayersOn(Level level, BlockPos pos, int layers, boolean falling, BlockPlaceContext context, boolean playSound, boolean convert) {
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof SnowLayerBlock) || state.getValue(SnowLayerBlock.LAYERS) >= SnowLayerBlock.MAX_LAYERS) {
            return false;
        }
        int total = Math.min(SnowLayerBlock.MAX_LAYERS, state.getValue(SnowLayerBlock.LAYERS) + layers);
        level.m_7731_(pos, state.m_61124_(SnowLayerBlock.LAYERS, total), 3);
        return true;
    }
}
