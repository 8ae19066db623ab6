// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

/** A level as worldgen features test positions in it. */
public interface LevelSimulatedReader {
}
