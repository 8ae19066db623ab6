// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.api.distmarker;

/** Which side a piece of code belongs to. The stand-in runs as the client of single player. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
