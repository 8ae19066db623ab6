// Plain stand-in for Snow Real Magic: written from the mod's callers, not the real thing.
package snownee.snow;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import snownee.snow.util.CommonProxy;

/** The snow mod's weather tick: snow accumulates at the top of the column of a chosen position. */
public final class WorldTickHandler {
    private WorldTickHandler() {
    }

    /** At the column's top: a layer more on snow below the configured maximum, or new snow on open ground, when it is cold enough there. */
    public static void doSnow(ServerLevel level, BlockPos.MutableBlockPos pos) {
        pos.m_142448_(level.m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()));
        if (!CommonProxy.coldEnoughToSnow(level, pos, level.m_204166_(pos))) {
            return;
        }
        BlockState state = level.m_8055_(pos);
        if (state.m_60713_(Blocks.f_50125_)) {
            if (state.getValue(SnowLayerBlock.LAYERS) < SnowCommonConfig.snowAccumulationMaxLayers) {
                Hooks.placeLayersOn(level, pos, 1, false, null, false, true);
            }
        } else if (Hooks.canSnowSurvive(Blocks.f_50125_.m_49966_(), level, pos)) {
            Hooks.convert(level, pos, state, 1, 3, SnowCommonConfig.placeSnowOnBlockNaturally);
        }
    }
}
