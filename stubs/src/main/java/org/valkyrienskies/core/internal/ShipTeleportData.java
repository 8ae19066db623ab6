// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.core.internal;

import org.joml.Quaterniondc;
import org.joml.Vector3dc;

/** Where and how a ship is to be teleported; a null dimension keeps the ship's own. */
public record ShipTeleportData(Vector3dc newPos, Quaterniondc newRot, Vector3dc newVel, Vector3dc newOmega,
        String newDimension) {
}
