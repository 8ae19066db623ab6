// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.core;

import net.minecraft.world.level.ChunkPos;

/** A 16x16x16 section position, in section coordinates. */
public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static SectionPos m_123196_(ChunkPos chunk, int sectionY) {
        return new SectionPos(chunk.f_45578_, sectionY, chunk.f_45579_);
    }

    /** Block coordinate to section coordinate (floor of /16). */
    public static int m_123171_(int blockCoord) {
        return blockCoord >> 4;
    }

    /** Lowest block coordinate of a section coordinate. */
    public static int m_123223_(int sectionCoord) {
        return sectionCoord << 4;
    }
}
