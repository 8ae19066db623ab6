// Plain stand-in for Snow Real Magic: written from the mod's callers, not the real thing.
package snownee.snow;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** The snow mod's weather tick: snow accumulates in the column of a chosen position. */
public final class WorldTickHandler {
    private WorldTickHandler() {
    }

    public static void doSnow(ServerLevel level, BlockPos.MutableBlockPos pos) {
        throw new UnsupportedOperationException("stand-in: WorldTickHandler.doSnow");
    }
}
