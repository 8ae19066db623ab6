// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.server.level;

/** The server's light engine (a type chunk generation passes along). */
public class ThreadedLevelLightEngine {
}
