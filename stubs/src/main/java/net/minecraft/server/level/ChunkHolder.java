// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.server.level;

/** A chunk being loaded; its failure type is the right side of a chunk future. */
public class ChunkHolder {
    public interface ChunkLoadingFailure {
    }
}
