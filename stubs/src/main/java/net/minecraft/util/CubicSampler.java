// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.util;

import net.minecraft.world.phys.Vec3;

/** Smooth sampling of a value given at whole coordinates, weighted by a cubic B-spline in each axis. */
public final class CubicSampler {
    private CubicSampler() {
    }

    /** The weighted mix of fetcher's values at the 4x4x4 whole positions around pos. */
    public static Vec3 m_130038_(Vec3 pos, Vec3Fetcher fetcher) {
        int baseX = Mth.m_14107_(pos.x);
        int baseY = Mth.m_14107_(pos.y);
        int baseZ = Mth.m_14107_(pos.z);
        double sumX = 0.0;
        double sumY = 0.0;
        double sumZ = 0.0;
        double total = 0.0;
        for (int dx = -1; dx <= 2; dx++) {
            double wx = weight(baseX + dx - pos.x);
            for (int dy = -1; dy <= 2; dy++) {
                double wy = weight(baseY + dy - pos.y);
                for (int dz = -1; dz <= 2; dz++) {
                    double w = wx * wy * weight(baseZ + dz - pos.z);
                    if (w == 0.0) {
                        continue;
                    }
                    Vec3 value = fetcher.fetch(baseX + dx, baseY + dy, baseZ + dz);
                    sumX += value.x * w;
                    sumY += value.y * w;
                    sumZ += value.z * w;
                    total += w;
                }
            }
        }
        return new Vec3(sumX / total, sumY / total, sumZ / total);
    }

    private static double weight(double distance) {
        double t = Math.abs(distance);
        if (t < 1.0) {
            return (4.0 - 6.0 * t * t + 3.0 * t * t * t) / 6.0;
        }
        if (t < 2.0) {
            double u = 2.0 - t;
            return u * u * u / 6.0;
        }
        return 0.0;
    }

    @FunctionalInterface
    public interface Vec3Fetcher {
        Vec3 fetch(int x, int y, int z);
    }
}
