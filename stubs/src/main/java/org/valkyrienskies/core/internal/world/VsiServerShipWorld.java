// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.core.internal.world;

import org.valkyrienskies.core.api.world.ServerShipWorld;

/** The server ship world as the game side holds it. */
public interface VsiServerShipWorld extends ServerShipWorld {
}
