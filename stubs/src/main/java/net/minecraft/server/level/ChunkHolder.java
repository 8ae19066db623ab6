// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.server.level;

/** A chunk being loaded; its failure type is the right side of a chunk future. */
public class ChunkHolder {
    public interface ChunkLoadingFailure {
    }

    /** The failure of a chunk that is not loaded and was not to be loaded. */
    public static final ChunkLoadingFailure UNLOADED_CHUNK = new ChunkLoadingFailure() {
        @Override
        public String toString() {
            return "UNLOADED";
        }
    };
}
