// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** A random source for world generation, reseeded from positions. */
public class WorldgenRandom implements RandomSource {
    private final RandomSource base;

    public WorldgenRandom(RandomSource base) {
        this.base = base;
    }

    @Override
    public void m_188584_(long seed) {
        this.base.m_188584_(seed);
    }

    /** Reseed from (world seed, cell x, cell z, salt); the same inputs always give the same draws. */
    public void m_190058_(long worldSeed, int x, int z, int salt) {
        long h = worldSeed ^ ((long) salt * 0x9E3779B97F4A7C15L);
        h = mix(h + (long) x * 0xC2B2AE3D27D4EB4FL);
        h = mix(h + (long) z * 0x165667B19E3779F9L);
        this.m_188584_(h);
    }

    private static long mix(long h) {
        h = (h ^ (h >>> 33)) * 0xFF51AFD7ED558CCDL;
        h = (h ^ (h >>> 33)) * 0xC4CEB9FE1A85EC53L;
        return h ^ (h >>> 33);
    }

    @Override
    public int m_188503_(int bound) {
        return this.base.m_188503_(bound);
    }

    @Override
    public double m_188500_() {
        return this.base.m_188500_();
    }

    @Override
    public float m_188501_() {
        return this.base.m_188501_();
    }
}
