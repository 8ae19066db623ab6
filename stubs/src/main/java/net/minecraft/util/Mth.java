// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.util;

import net.minecraft.core.Vec3i;

/** Math helpers. */
public final class Mth {
    private Mth() {
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }

    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    public static float m_14031_(float radians) {
        return (float) Math.sin(radians);
    }

    public static float m_14089_(float radians) {
        return (float) Math.cos(radians);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** Linear interpolation: delta 0 gives start, delta 1 gives end. */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** A well-mixed seed derived from a position. */
    public static long m_14057_(Vec3i pos) {
        long seed = (long) pos.m_123341_() * 3129871L ^ (long) pos.m_123343_() * 116129781L ^ (long) pos.m_123342_();
        seed = seed * seed * 42317861L + seed * 11L;
        return seed >> 16;
    }
}
