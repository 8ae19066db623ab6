// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.core.internal;

/** Where and how a ship is to be teleported (opaque to the mod). */
public interface ShipTeleportData {
}
