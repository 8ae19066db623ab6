// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Snow lying in 1 to 8 layers; replaceable. It stays on solid ground that is not ice, or on a full stack of snow. */
public class SnowLayerBlock extends Block {
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 8);
    public static final int MAX_LAYERS = 8;

    public SnowLayerBlock() {
        super(Properties.of().replaceable(), LAYERS);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return canLieOn(level, pos);
    }

    /** Whether snow at pos has ground it can lie on. */
    public static boolean canLieOn(BlockGetter level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        if (below.m_60734_() instanceof SnowLayerBlock) {
            return below.getValue(LAYERS) == MAX_LAYERS;
        }
        return !below.m_247087_() && !below.m_60713_(Blocks.f_50126_) && !below.m_60713_(Blocks.f_50354_);
    }
}
