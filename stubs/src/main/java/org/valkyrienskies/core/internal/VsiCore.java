// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.core.internal;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.world.ServerShipWorld;

/** The ship core (the mod reaches it only through ValkyrienSkiesMod.getVsCore(); this name is the stand-in's). */
public interface VsiCore {
    /** The mod passes null for the last two (optional) values. */
    ShipTeleportData newShipTeleportData(Vector3dc newPos, Quaterniondc newRot, Vector3dc newVel, Vector3dc newOmega,
                                         String newDimension, Object optional1, Object optional2);

    void teleportShip(ServerShipWorld world, LoadedServerShip ship, ShipTeleportData teleportData);
}
