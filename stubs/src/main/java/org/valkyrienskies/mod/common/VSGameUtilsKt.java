// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.mod.common;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.internal.world.VsiServerShipWorld;

/** Static helpers between the game and the ships. */
public final class VSGameUtilsKt {
    private VSGameUtilsKt() {
    }

    /** The server's ship world; null when there is none. */
    public static VsiServerShipWorld getShipObjectWorld(MinecraftServer server) {
        throw new UnsupportedOperationException("stand-in: VSGameUtilsKt.getShipObjectWorld");
    }

    /** The level of a ship dimension id; null when the server has no such level. */
    public static ServerLevel getLevelFromDimensionId(MinecraftServer server, String dimensionId) {
        throw new UnsupportedOperationException("stand-in: VSGameUtilsKt.getLevelFromDimensionId");
    }

    public static String getDimensionId(Level level) {
        throw new UnsupportedOperationException("stand-in: VSGameUtilsKt.getDimensionId");
    }

    /** The loaded ship whose shipyard holds the position; null when none does. */
    public static LoadedServerShip getLoadedShipManagingPos(Level level, double x, double y, double z) {
        throw new UnsupportedOperationException("stand-in: VSGameUtilsKt.getLoadedShipManagingPos");
    }
}
