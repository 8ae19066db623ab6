// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.core.internal;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.world.ServerShipWorld;
import org.valkyrienskies.core.internal.world.ShipObject;

/** The ship core (the mod reaches it only through ValkyrienSkiesMod.getVsCore(); this name is the stand-in's). */
public class VsiCore {
    /** The mod passes null for the last two (optional) values; ships in the stand-in have no velocity to set. */
    public ShipTeleportData newShipTeleportData(Vector3dc newPos, Quaterniondc newRot, Vector3dc newVel, Vector3dc newOmega,
                                                String newDimension, Object optional1, Object optional2) {
        return new ShipTeleportData(newPos, newRot, newVel, newOmega, newDimension);
    }

    /** Moves a ship of the world to the data's position, rotation and dimension. */
    public void teleportShip(ServerShipWorld world, LoadedServerShip ship, ShipTeleportData teleportData) {
        for (LoadedServerShip loaded : world.getLoadedShips()) {
            if (loaded == ship) {
                ((ShipObject) ship).teleport(teleportData);
                return;
            }
        }
        throw new IllegalArgumentException("Ship " + ship.getId() + " is not loaded in this ship world");
    }
}
