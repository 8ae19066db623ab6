// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Optional;
import java.util.function.DoubleBinaryOperator;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * The density function types the worldgen data uses, and their reading from JSON: a number is a
 * constant, a string a reference to a registered function, an object has a "type".
 */
public final class DensityFunctions {
    private DensityFunctions() {
    }

    /** A reference to a registered density function. */
    public record HolderHolder(Holder<DensityFunction> f_208636_) implements DensityFunction {
        @Override
        public double m_207386_(DensityFunction.FunctionContext context) {
            return this.f_208636_.m_203334_().m_207386_(context);
        }

        /** The referenced function is mapped too; the result holds the mapped copy directly. */
        @Override
        public DensityFunction m_207456_(DensityFunction.Visitor visitor) {
            return visitor.m_214017_(new HolderHolder(new Direct<>(this.f_208636_.m_203334_().m_207456_(visitor))));
        }
    }

    /** A function wrapped by a marker (cache or interpolation hint). */
    public interface MarkerOrMarked extends DensityFunction {
        /** The wrapped function. */
        DensityFunction m_207056_();
    }

    /** A holder of a value that is in no registry. */
    private record Direct<T>(T m_203334_) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.empty();
        }
    }

    public record Constant(double value) implements DensityFunction {
        @Override
        public double m_207386_(FunctionContext context) {
            return value;
        }

        @Override
        public DensityFunction m_207456_(Visitor visitor) {
            return visitor.m_214017_(this);
        }
    }

    /** From fromValue at fromY to toValue at toY, linear between, held beyond either end. */
    public record YClampedGradient(int fromY, int toY, double fromValue, double toValue) implements DensityFunction {
        @Override
        public double m_207386_(FunctionContext context) {
            double t = (double) (context.blockY() - fromY) / (toY - fromY);
            return t <= 0 ? fromValue : t >= 1 ? toValue : fromValue + t * (toValue - fromValue);
        }

        @Override
        public DensityFunction m_207456_(Visitor visitor) {
            return visitor.m_214017_(this);
        }
    }

    /** A noise sampled at (x * xzScale, y * yScale, z * xzScale); its noise must be bound. */
    public record Noise(DensityFunction.NoiseHolder noise, double xzScale, double yScale) implements DensityFunction {
        @Override
        public double m_207386_(FunctionContext context) {
            NormalNoise bound = noise.f_223998_();
            if (bound == null) {
                throw new IllegalStateException("Noise " + noise.f_223997_().m_203543_().map(k -> k.m_135782_().toString()).orElse("?")
                        + " is not bound to a level's noise state");
            }
            return bound.getValue(context.blockX() * xzScale, context.blockY() * yScale, context.blockZ() * xzScale);
        }

        @Override
        public DensityFunction m_207456_(Visitor visitor) {
            return visitor.m_214017_(new Noise(visitor.m_213918_(noise), xzScale, yScale));
        }
    }

    /** Two functions combined: add, mul, min or max. */
    public record TwoArgument(String type, DensityFunction argument1, DensityFunction argument2) implements DensityFunction {
        private DoubleBinaryOperator op() {
            return switch (type) {
                case "add" -> Double::sum;
                case "mul" -> (a, b) -> a * b;
                case "min" -> Math::min;
                default -> Math::max;
            };
        }

        @Override
        public double m_207386_(FunctionContext context) {
            return op().applyAsDouble(argument1.m_207386_(context), argument2.m_207386_(context));
        }

        @Override
        public DensityFunction m_207456_(Visitor visitor) {
            return visitor.m_214017_(new TwoArgument(type, argument1.m_207456_(visitor), argument2.m_207456_(visitor)));
        }
    }

    public record Clamp(DensityFunction input, double min, double max) implements DensityFunction {
        @Override
        public double m_207386_(FunctionContext context) {
            return Math.max(min, Math.min(max, input.m_207386_(context)));
        }

        @Override
        public DensityFunction m_207456_(Visitor visitor) {
            return visitor.m_214017_(new Clamp(input.m_207456_(visitor), min, max));
        }
    }

    /** whenInRange where minInclusive <= input < maxExclusive, else whenOutOfRange. */
    public record RangeChoice(DensityFunction input, double minInclusive, double maxExclusive,
                              DensityFunction whenInRange, DensityFunction whenOutOfRange) implements DensityFunction {
        @Override
        public double m_207386_(FunctionContext context) {
            double value = input.m_207386_(context);
            return value >= minInclusive && value < maxExclusive ? whenInRange.m_207386_(context) : whenOutOfRange.m_207386_(context);
        }

        @Override
        public DensityFunction m_207456_(Visitor visitor) {
            return visitor.m_214017_(new RangeChoice(input.m_207456_(visitor), minInclusive, maxExclusive,
                    whenInRange.m_207456_(visitor), whenOutOfRange.m_207456_(visitor)));
        }
    }

    /**
     * Reads a density function. functions gives the holder of a referenced function; noises the holder
     * of a noise's parameters (the noise itself is bound later, by a level's noise state).
     */
    public static DensityFunction fromJson(JsonElement json, Function<ResourceLocation, Holder<DensityFunction>> functions,
                                           Function<ResourceLocation, Holder<NormalNoise.NoiseParameters>> noises) {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            return new Constant(json.getAsDouble());
        }
        if (json.isJsonPrimitive()) {
            return new HolderHolder(functions.apply(ResourceLocation.parse(json.getAsString())));
        }
        JsonObject o = json.getAsJsonObject();
        ResourceLocation type = ResourceLocation.parse(o.get("type").getAsString());
        Function<String, DensityFunction> arg = name -> {
            JsonElement element = o.get(name);
            if (element == null) {
                throw new IllegalArgumentException("Density function " + type + " lacks \"" + name + "\"");
            }
            return fromJson(element, functions, noises);
        };
        if (!type.getNamespace().equals("minecraft")) {
            throw new IllegalArgumentException("Unknown density function type " + type);
        }
        return switch (type.m_135815_()) {
            case "constant" -> new Constant(o.get("argument").getAsDouble());
            case "add", "mul", "min", "max" -> new TwoArgument(type.m_135815_(), arg.apply("argument1"), arg.apply("argument2"));
            case "clamp" -> new Clamp(arg.apply("input"), o.get("min").getAsDouble(), o.get("max").getAsDouble());
            case "y_clamped_gradient" -> new YClampedGradient(o.get("from_y").getAsInt(), o.get("to_y").getAsInt(),
                    o.get("from_value").getAsDouble(), o.get("to_value").getAsDouble());
            case "noise" -> new Noise(new DensityFunction.NoiseHolder(noises.apply(ResourceLocation.parse(o.get("noise").getAsString())), null),
                    o.get("xz_scale").getAsDouble(), o.get("y_scale").getAsDouble());
            case "range_choice" -> new RangeChoice(arg.apply("input"), o.get("min_inclusive").getAsDouble(),
                    o.get("max_exclusive").getAsDouble(), arg.apply("when_in_range"), arg.apply("when_out_of_range"));
            default -> throw new IllegalArgumentException("Unknown density function type " + type);
        };
    }
}
