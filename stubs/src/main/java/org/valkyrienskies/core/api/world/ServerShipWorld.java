// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.core.api.world;

import org.valkyrienskies.core.api.ships.LoadedServerShip;

/** The server's ships. */
public interface ServerShipWorld {
    Iterable<LoadedServerShip> getLoadedShips();
}
