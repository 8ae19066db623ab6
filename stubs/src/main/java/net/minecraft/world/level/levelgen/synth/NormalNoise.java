// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.synth;

import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * Smooth noise of about -1..1: two stacks of gradient-noise octaves, sampled at slightly different
 * scales and added. Octave i has frequency 2^(firstOctave + i) and weight amplitudes[i] / 2^i.
 */
public class NormalNoise {
    /**
     * The game's NormalNoise scales the second stack's input by about 1.018 and not by this
     * factor. It also scales the sum by a factor taken from the span of its non-zero octaves, not
     * from the summed weights as at 177. So for the same seed and parameters this stub gives other
     * values than the game.
     */
    private static final double SECOND_SCALE = 1.0173;

    private final Octave[] first;
    private final Octave[] second;
    private final double[] weights;
    private final double[] frequencies;

    /** How a noise is made: its lowest octave and each octave's amplitude. */
    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
    }

    private NormalNoise(RandomSource random, NoiseParameters parameters) {
        int n = parameters.amplitudes().size();
        first = new Octave[n];
        second = new Octave[n];
        weights = new double[n];
        frequencies = new double[n];
        double total = 0;
        for (int i = 0; i < n; i++) {
            weights[i] = parameters.amplitudes().get(i) / (1 << i);
            total += Math.abs(weights[i]);
            frequencies[i] = Math.pow(2, parameters.firstOctave() + i);
        }
        // Each stack stays within -1..1; their sum is scaled so typical values spread over most of -1..1.
        for (int i = 0; i < n; i++) {
            weights[i] *= 1.5 / total;
            first[i] = new Octave(random);
            second[i] = new Octave(random);
        }
    }

    public static NormalNoise create(RandomSource random, NoiseParameters parameters) {
        return new NormalNoise(random, parameters);
    }

    public double getValue(double x, double y, double z) {
        double value = 0;
        for (int i = 0; i < weights.length; i++) {
            if (weights[i] != 0) {
                double f = frequencies[i];
                value += weights[i] * (first[i].sample(x * f, y * f, z * f)
                        + second[i].sample(x * f * SECOND_SCALE, y * f * SECOND_SCALE, z * f * SECOND_SCALE));
            }
        }
        return value;
    }

    /** One octave of gradient noise over a shuffled lattice, shifted by a random origin. */
    private static final class Octave {
        private final int[] perm = new int[512];
        private final double ox;
        private final double oy;
        private final double oz;

        Octave(RandomSource random) {
            ox = random.m_188500_() * 256;
            oy = random.m_188500_() * 256;
            oz = random.m_188500_() * 256;
            for (int i = 0; i < 256; i++) {
                perm[i] = i;
            }
            for (int i = 255; i > 0; i--) {
                int j = random.m_188503_(i + 1);
                int t = perm[i];
                perm[i] = perm[j];
                perm[j] = t;
            }
            System.arraycopy(perm, 0, perm, 256, 256);
        }

        double sample(double x, double y, double z) {
            x += ox;
            y += oy;
            z += oz;
            int fx = (int) Math.floor(x);
            int fy = (int) Math.floor(y);
            int fz = (int) Math.floor(z);
            x -= fx;
            y -= fy;
            z -= fz;
            int xi = fx & 255;
            int yi = fy & 255;
            int zi = fz & 255;
            double u = fade(x);
            double v = fade(y);
            double w = fade(z);
            int a = perm[xi] + yi;
            int aa = perm[a] + zi;
            int ab = perm[a + 1] + zi;
            int b = perm[xi + 1] + yi;
            int ba = perm[b] + zi;
            int bb = perm[b + 1] + zi;
            return lerp(w,
                    lerp(v, lerp(u, grad(perm[aa], x, y, z), grad(perm[ba], x - 1, y, z)),
                            lerp(u, grad(perm[ab], x, y - 1, z), grad(perm[bb], x - 1, y - 1, z))),
                    lerp(v, lerp(u, grad(perm[aa + 1], x, y, z - 1), grad(perm[ba + 1], x - 1, y, z - 1)),
                            lerp(u, grad(perm[ab + 1], x, y - 1, z - 1), grad(perm[bb + 1], x - 1, y - 1, z - 1))));
        }

        private static double fade(double t) {
            return t * t * t * (t * (t * 6 - 15) + 10);
        }

        private static double lerp(double t, double a, double b) {
            return a + t * (b - a);
        }

        private static double grad(int hash, double x, double y, double z) {
            int h = hash & 15;
            double u = h < 8 ? x : y;
            double v = h < 4 ? y : h == 12 || h == 14 ? x : z;
            return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
        }
    }
}
