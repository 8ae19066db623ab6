// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.core.internal.world;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joml.Vector3dc;
import org.joml.primitives.AABBi;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.world.ServerShipWorld;

/** The ships of one server, as the game side holds them. */
public class VsiServerShipWorld implements ServerShipWorld {
    /** Shipyard x and z where the first ship's blocks start; each further ship is a region of this size further on. */
    private static final int SHIPYARD_REGION = 4096;
    private static final int SHIPYARD_START = 20_000_000;

    private final List<LoadedServerShip> ships = new CopyOnWriteArrayList<>();

    @Override
    public Iterable<LoadedServerShip> getLoadedShips() {
        return List.copyOf(ships);
    }

    /**
     * A new ship of size blocks in the dimension, its centre at the world position. Its blocks sit in a
     * shipyard region of its own at y 0.
     */
    public ShipObject createShip(String dimensionId, Vector3dc positionInWorld, int sizeX, int sizeY, int sizeZ) {
        long id = ships.size() + 1;
        int start = SHIPYARD_START + (int) id * SHIPYARD_REGION;
        ShipObject ship = new ShipObject(id, dimensionId, new AABBi(start, 0, start, start + sizeX, sizeY, start + sizeZ),
                positionInWorld);
        ships.add(ship);
        return ship;
    }
}
