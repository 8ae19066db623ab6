// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.core;

/** Quart coordinates: cells of 4 blocks, as biomes are stored. */
public final class QuartPos {
    private QuartPos() {
    }

    public static int m_175400_(int blockCoord) {
        return blockCoord >> 2;
    }
}
