// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.minecraft.world.level.levelgen.DensityFunction;

/** Climate parameters, stored quantized: 10000 units per 1.0. */
public final class Climate {
    private static final float QUANTIZATION = 10000.0F;

    private Climate() {
    }

    public static long quantizeCoord(float value) {
        return (long) (value * QUANTIZATION);
    }

    /** Unquantize a stored parameter value. */
    public static float m_186796_(long value) {
        return (float) value / QUANTIZATION;
    }

    /** Build a parameter point; offset is quantized like the parameters. */
    public static ParameterPoint m_186798_(Parameter temperature, Parameter humidity, Parameter continentalness,
                                           Parameter erosion, Parameter depth, Parameter weirdness, float offset) {
        return new ParameterPoint(temperature, humidity, continentalness, erosion, depth, weirdness, quantizeCoord(offset));
    }

    /** A closed range of quantized values. */
    public record Parameter(long f_186813_, long f_186814_) {
        public Parameter {
            if (f_186813_ > f_186814_) {
                throw new IllegalArgumentException("min > max: " + f_186813_ + " > " + f_186814_);
            }
        }

        /** Span from min to max. */
        public static Parameter m_186822_(float min, float max) {
            return new Parameter(quantizeCoord(min), quantizeCoord(max));
        }

        /** A single value. */
        public static Parameter m_186820_(float value) {
            return m_186822_(value, value);
        }

        /** How far a quantized value lies outside the range (0 inside). */
        public long distance(long value) {
            return value < f_186813_ ? f_186813_ - value : Math.max(0, value - f_186814_);
        }
    }

    /** Where a biome sits in climate space; f_186867_ is the depth range. */
    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness,
                                 Parameter erosion, Parameter f_186867_, Parameter weirdness, long offset) {
        /** Squared distance of a target from this point's ranges, plus the squared offset. */
        long fitness(TargetPoint target) {
            return sq(temperature.distance(target.f_187003_())) + sq(humidity.distance(target.f_187004_()))
                    + sq(continentalness.distance(target.f_187005_())) + sq(erosion.distance(target.f_187006_()))
                    + sq(f_186867_.distance(target.f_187007_())) + sq(weirdness.distance(target.f_187008_())) + sq(offset);
        }

        private static long sq(long value) {
            return value * value;
        }
    }

    /** Values at climate points: a target gets the value of the nearest point (first one on ties). */
    public static final class ParameterList<T> {
        private final List<Pair<ParameterPoint, T>> values;

        public ParameterList(List<Pair<ParameterPoint, T>> values) {
            if (values.isEmpty()) {
                throw new IllegalArgumentException("Need at least one climate point");
            }
            this.values = List.copyOf(values);
        }

        public T findValue(TargetPoint target) {
            T best = null;
            long bestFitness = Long.MAX_VALUE;
            for (Pair<ParameterPoint, T> entry : values) {
                long fitness = entry.getFirst().fitness(target);
                if (fitness < bestFitness) {
                    bestFitness = fitness;
                    best = entry.getSecond();
                }
            }
            return best;
        }
    }

    /** The climate sampled at one position (quantized). */
    public record TargetPoint(long f_187003_, long f_187004_, long f_187005_, long f_187006_, long f_187007_,
                              long f_187008_) {
    }

    /** Samples the six climate density functions. */
    public record Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness,
                          DensityFunction erosion, DensityFunction depth, DensityFunction weirdness) {
        /** Climate at quart coordinates (4-block cells). */
        public TargetPoint m_183445_(int quartX, int quartY, int quartZ) {
            DensityFunction.FunctionContext ctx =
                new DensityFunction.SinglePointContext(quartX << 2, quartY << 2, quartZ << 2);
            return new TargetPoint(
                quantizeCoord((float) temperature.m_207386_(ctx)),
                quantizeCoord((float) humidity.m_207386_(ctx)),
                quantizeCoord((float) continentalness.m_207386_(ctx)),
                quantizeCoord((float) erosion.m_207386_(ctx)),
                quantizeCoord((float) depth.m_207386_(ctx)),
                quantizeCoord((float) weirdness.m_207386_(ctx)));
        }
    }
}
