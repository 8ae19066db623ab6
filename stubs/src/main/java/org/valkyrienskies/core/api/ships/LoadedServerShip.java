// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.core.api.ships;

import org.joml.Matrix4dc;
import org.joml.primitives.AABBdc;
import org.joml.primitives.AABBic;

/** A ship loaded on the server. */
public interface LoadedServerShip {
    long getId();

    ShipTransform getTransform();

    /** The ship's bounds in world coordinates. */
    AABBdc getWorldAABB();

    /** The ship's block bounds in shipyard coordinates; null when it has none. */
    AABBic getShipAABB();

    Matrix4dc getWorldToShip();

    /** The id of the dimension whose chunks the ship claims. */
    String getChunkClaimDimension();
}
