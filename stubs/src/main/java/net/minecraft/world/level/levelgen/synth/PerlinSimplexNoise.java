// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.synth;

import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * Octaves of 2-D simplex noise. Octave o has frequency 2^o and amplitude 2^-o; each has its own
 * permutation and origin, drawn from the random in the order the octaves are listed.
 */
public class PerlinSimplexNoise {
    private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0);
    private static final double G2 = (3.0 - Math.sqrt(3.0)) / 6.0;
    private static final int[][] GRADIENTS = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    private final int[][] permutations;
    private final double[][] origins;
    private final double[] frequencies;
    private final double[] amplitudes;

    public PerlinSimplexNoise(RandomSource random, List<Integer> octaves) {
        int n = octaves.size();
        permutations = new int[n][];
        origins = new double[n][];
        frequencies = new double[n];
        amplitudes = new double[n];
        for (int i = 0; i < n; i++) {
            int octave = octaves.get(i);
            frequencies[i] = Math.pow(2.0, octave);
            amplitudes[i] = Math.pow(2.0, -octave);
            origins[i] = new double[] {random.m_188500_() * 256.0, random.m_188500_() * 256.0};
            int[] p = new int[512];
            for (int j = 0; j < 256; j++) {
                p[j] = j;
            }
            for (int j = 255; j > 0; j--) {
                int k = random.m_188503_(j + 1);
                int t = p[j];
                p[j] = p[k];
                p[k] = t;
            }
            System.arraycopy(p, 0, p, 256, 256);
            permutations[i] = p;
        }
    }

    /** 2-D noise value, the weighted sum of the octaves; useOrigin shifts each octave by its own origin. */
    public double m_75449_(double x, double z, boolean useOrigin) {
        double value = 0.0;
        for (int i = 0; i < permutations.length; i++) {
            double ox = useOrigin ? origins[i][0] : 0.0;
            double oz = useOrigin ? origins[i][1] : 0.0;
            value += amplitudes[i] * simplex(permutations[i], x * frequencies[i] + ox, z * frequencies[i] + oz);
        }
        return value;
    }

    /** Simplex noise in [-1, 1]. */
    private static double simplex(int[] p, double x, double y) {
        double s = (x + y) * F2;
        int i = (int) Math.floor(x + s);
        int j = (int) Math.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t);
        double y0 = y - (j - t);
        int i1 = x0 > y0 ? 1 : 0;
        int j1 = 1 - i1;
        double x1 = x0 - i1 + G2;
        double y1 = y0 - j1 + G2;
        double x2 = x0 - 1.0 + 2.0 * G2;
        double y2 = y0 - 1.0 + 2.0 * G2;
        int ii = i & 255;
        int jj = j & 255;
        return 70.0 * (corner(p[ii + p[jj]], x0, y0) + corner(p[ii + i1 + p[jj + j1]], x1, y1)
            + corner(p[ii + 1 + p[jj + 1]], x2, y2));
    }

    private static double corner(int hash, double x, double y) {
        double t = 0.5 - x * x - y * y;
        if (t < 0.0) {
            return 0.0;
        }
        int[] g = GRADIENTS[hash & 7];
        t *= t;
        return t * t * (g[0] * x + g[1] * y);
    }
}
