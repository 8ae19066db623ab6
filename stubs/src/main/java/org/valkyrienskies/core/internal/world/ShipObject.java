// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.core.internal.world;

import org.joml.Matrix4d;
import org.joml.Matrix4dc;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.primitives.AABBd;
import org.joml.primitives.AABBdc;
import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.ships.ShipTransform;
import org.valkyrienskies.core.internal.ShipTeleportData;

/**
 * A loaded ship: its blocks fill a box in the shipyard; the box's centre sits at its world position, turned
 * by its rotation. It stays where it is put.
 */
public class ShipObject implements LoadedServerShip {
    private final long id;
    private final AABBic shipAABB;
    private final Vector3dc positionInShip;
    private volatile String dimensionId;
    private volatile Transform transform;

    private record Transform(Vector3dc getPositionInWorld, Quaterniondc getShipToWorldRotation, Matrix4dc getShipToWorld)
            implements ShipTransform {
    }

    ShipObject(long id, String dimensionId, AABBic shipAABB, Vector3dc positionInWorld) {
        this.id = id;
        this.dimensionId = dimensionId;
        this.shipAABB = shipAABB;
        // Real Valkyrien Skies puts the ship's centre of mass at its world position. This stub
        // puts the middle of the shipyard box there instead, so a box running from 100 to 104 on x
        // gives 102.
        this.positionInShip = new Vector3d((shipAABB.minX() + shipAABB.maxX()) / 2.0, (shipAABB.minY() + shipAABB.maxY()) / 2.0,
                (shipAABB.minZ() + shipAABB.maxZ()) / 2.0);
        place(positionInWorld, new Quaterniond());
    }

    private void place(Vector3dc positionInWorld, Quaterniondc rotation) {
        Matrix4d shipToWorld = new Matrix4d().translate(positionInWorld).rotate(rotation)
                .translate(-positionInShip.x(), -positionInShip.y(), -positionInShip.z());
        transform = new Transform(new Vector3d(positionInWorld), new Quaterniond(rotation), shipToWorld);
    }

    public void teleport(ShipTeleportData data) {
        place(data.newPos(), data.newRot());
        if (data.newDimension() != null) {
            dimensionId = data.newDimension();
        }
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public ShipTransform getTransform() {
        return transform;
    }

    @Override
    public AABBdc getWorldAABB() {
        return new AABBd(shipAABB.minX(), shipAABB.minY(), shipAABB.minZ(), shipAABB.maxX(), shipAABB.maxY(), shipAABB.maxZ())
                .transform(transform.getShipToWorld());
    }

    @Override
    public AABBic getShipAABB() {
        return shipAABB;
    }

    @Override
    public Matrix4dc getWorldToShip() {
        return transform.getShipToWorld().invert(new Matrix4d());
    }

    @Override
    public String getChunkClaimDimension() {
        return dimensionId;
    }
}
