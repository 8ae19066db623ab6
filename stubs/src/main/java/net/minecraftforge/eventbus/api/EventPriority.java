// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.eventbus.api;

/** Handler order on a bus: HIGHEST runs first, LOWEST last. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
