// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Values for 16x16x16 positions, stored through a palette: a list of the distinct values and an index
 * per position into it. While only one value is present no index array is kept.
 */
public class PalettedContainer<T> {
    private final List<T> palette;
    private final Map<T, Integer> ids;
    private byte[] small;
    private short[] large;

    /** A container where every position holds value. */
    public PalettedContainer(T value) {
        this.palette = new ArrayList<>(List.of(value));
        this.ids = new IdentityHashMap<>(Map.of(value, 0));
    }

    /** A container holding values[(y << 8) | (z << 4) | x] at each position. */
    public PalettedContainer(T[] values) {
        this(values[0]);
        for (int i = 0; i < 4096; i++) {
            set(i & 15, i >> 8, (i >> 4) & 15, values[i]);
        }
    }

    private PalettedContainer(PalettedContainer<T> other) {
        this.palette = new ArrayList<>(other.palette);
        this.ids = new IdentityHashMap<>(other.ids);
        this.small = other.small == null ? null : other.small.clone();
        this.large = other.large == null ? null : other.large.clone();
    }

    private static int index(int x, int y, int z) {
        return (y << 8) | (z << 4) | x;
    }

    /** An independent copy. */
    public synchronized PalettedContainer<T> m_199931_() {
        return new PalettedContainer<>(this);
    }

    /** Value at local coordinates 0..15. */
    public synchronized T m_63087_(int x, int y, int z) {
        int i = index(x, y, z);
        return palette.get(large != null ? large[i] & 0xFFFF : small != null ? small[i] & 0xFF : 0);
    }

    /** Sets the value at local coordinates 0..15 and returns the one that was there. */
    public synchronized T set(int x, int y, int z, T value) {
        T old = m_63087_(x, y, z);
        if (old == value) {
            return old;
        }
        Integer id = ids.get(value);
        if (id == null) {
            id = palette.size();
            palette.add(value);
            ids.put(value, id);
        }
        int i = index(x, y, z);
        if (large == null && id > 255) {
            large = new short[4096];
            for (int j = 0; j < 4096; j++) {
                large[j] = (short) (small == null ? 0 : small[j] & 0xFF);
            }
            small = null;
        }
        if (large != null) {
            large[i] = (short) (int) id;
        } else {
            if (small == null) {
                small = new byte[4096];
            }
            small[i] = (byte) (int) id;
        }
        return old;
    }

    /** True if some value in the palette matches (it may no longer be stored anywhere). */
    public synchronized boolean m_63109_(Predicate<T> predicate) {
        for (T value : palette) {
            if (predicate.test(value)) {
                return true;
            }
        }
        return false;
    }
}
