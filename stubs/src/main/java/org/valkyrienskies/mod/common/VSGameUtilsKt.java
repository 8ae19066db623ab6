// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.mod.common;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.internal.world.VsiServerShipWorld;

/** Static helpers between the game and the ships. A dimension id is the level's dimension location as text. */
public final class VSGameUtilsKt {
    private static final Map<MinecraftServer, VsiServerShipWorld> SHIP_WORLDS = new WeakHashMap<>();

    private VSGameUtilsKt() {
    }

    /** The server's ship world, made empty on first use. */
    public static synchronized VsiServerShipWorld getShipObjectWorld(MinecraftServer server) {
        return SHIP_WORLDS.computeIfAbsent(server, s -> new VsiServerShipWorld());
    }

    /** The level of a ship dimension id; null when the server has no such level. */
    public static ServerLevel getLevelFromDimensionId(MinecraftServer server, String dimensionId) {
        for (ServerLevel level : server.getAllLevels()) {
            if (getDimensionId(level).equals(dimensionId)) {
                return level;
            }
        }
        return null;
    }

    public static String getDimensionId(Level level) {
        return level.dimension().location().toString();
    }

    /** The loaded ship of the level's dimension whose shipyard box holds the position; null when none does. */
    public static LoadedServerShip getLoadedShipManagingPos(Level level, double x, double y, double z) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return null;
        }
        for (LoadedServerShip ship : getShipObjectWorld(serverLevel.m_7654_()).getLoadedShips()) {
            AABBic box = ship.getShipAABB();
            if (ship.getChunkClaimDimension().equals(getDimensionId(level)) && x >= box.minX() && x <= box.maxX()
                    && y >= box.minY() && y <= box.maxY() && z >= box.minZ() && z <= box.maxZ()) {
                return ship;
            }
        }
        return null;
    }
}
