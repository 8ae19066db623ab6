// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;

/** A chunk's x and z, in chunk coordinates; packs into one long (x low, z high). */
public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(SectionPos.m_123171_(pos.m_123341_()), SectionPos.m_123171_(pos.m_123343_()));
    }

    public ChunkPos(long packed) {
        this(m_45592_(packed), m_45602_(packed));
    }

    public static long m_45589_(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }

    public static int m_45592_(long packed) {
        return (int) (packed & 0xFFFFFFFFL);
    }

    public static int m_45602_(long packed) {
        return (int) (packed >>> 32);
    }

    public long m_45588_() {
        return m_45589_(f_45578_, f_45579_);
    }

    public long toLong() {
        return m_45588_();
    }

    public int m_45604_() {
        return SectionPos.m_123223_(f_45578_);
    }

    public int m_45605_() {
        return SectionPos.m_123223_(f_45579_);
    }

    /** The chunk's corner block (lowest x and z) at the given y. */
    public BlockPos m_151394_(int y) {
        return new BlockPos(m_45604_(), y, m_45605_());
    }

    /** The block at the chunk's middle (x and z offset 8) at the given y. */
    public BlockPos getMiddleBlockPosition(int y) {
        return new BlockPos(m_45604_() + 8, y, m_45605_() + 8);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ChunkPos other && f_45578_ == other.f_45578_ && f_45579_ == other.f_45579_);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_45588_());
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
