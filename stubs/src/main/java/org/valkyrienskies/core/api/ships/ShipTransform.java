// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.core.api.ships;

import org.joml.Matrix4dc;
import org.joml.Quaterniondc;
import org.joml.Vector3dc;

/** Where a ship is and how it is turned (the mod reaches it only through LoadedServerShip.getTransform()). */
public interface ShipTransform {
    Vector3dc getPositionInWorld();

    Quaterniondc getShipToWorldRotation();

    Matrix4dc getShipToWorld();
}
