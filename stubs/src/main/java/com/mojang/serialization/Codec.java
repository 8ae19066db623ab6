// Plain stand-in for DataFixerUpper: written from the mod's callers, not the real thing.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.Optional;
import java.util.function.Function;

/**
 * Decodes A from JSON and encodes it back. Building a codec never fails; errors surface as error
 * DataResults when decoding or encoding.
 */
public interface Codec<A> {
    DataResult<A> decodeJson(JsonElement json);

    DataResult<JsonElement> encodeJson(A value);

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder, Function<? super A, DataResult<JsonElement>> encoder) {
        return new Codec<>() {
            @Override
            public DataResult<A> decodeJson(JsonElement json) {
                return decoder.apply(json);
            }

            @Override
            public DataResult<JsonElement> encodeJson(A value) {
                return encoder.apply(value);
            }
        };
    }

    Codec<String> STRING = of(json -> json instanceof JsonPrimitive p && p.isString()
        ? DataResult.success(p.getAsString()) : DataResult.error("Not a string: " + json), Codecs::primitive);
    /**
     * Unlike DataFixerUpper's INT, which takes any number and truncates it through intValue, this
     * one returns an error for a fraction such as 1.5 and for a value outside the int range.
     */
    Codec<Integer> INT = of(json -> Codecs.integral(json).flatMap(n -> n.compareTo(BigDecimal.valueOf(Integer.MIN_VALUE)) >= 0
            && n.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0 ? DataResult.success(n.intValue()) : DataResult.error("Not an int: " + json)),
        Codecs::primitive);
    Codec<Float> FLOAT = of(json -> Codecs.number(json).map(Number::floatValue), Codecs::primitive);
    Codec<Double> DOUBLE = of(json -> Codecs.number(json).map(Number::doubleValue), Codecs::primitive);

    static Codec<Integer> intRange(int min, int max) {
        return INT.flatXmap(Codecs.checkRange(min, max), Codecs.checkRange(min, max));
    }

    static Codec<Float> floatRange(float min, float max) {
        return FLOAT.flatXmap(Codecs.checkRange(min, max), Codecs.checkRange(min, max));
    }

    static Codec<Double> doubleRange(double min, double max) {
        return DOUBLE.flatXmap(Codecs.checkRange(min, max), Codecs.checkRange(min, max));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.optionalField(name, this);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <S> Codec<S> flatXmap(Function<? super A, DataResult<S>> to, Function<? super S, DataResult<A>> from) {
        return of(json -> decodeJson(json).flatMap(to), s -> from.apply(s).flatMap(this::encodeJson));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(json -> decodeJson(json).map(to), s -> encodeJson(from.apply(s)));
    }
}

final class Codecs {
    private Codecs() {
    }

    static DataResult<JsonElement> primitive(Object value) {
        if (value instanceof Number n) {
            return DataResult.success(new JsonPrimitive(n));
        }
        if (value instanceof Boolean b) {
            return DataResult.success(new JsonPrimitive(b));
        }
        return DataResult.success(new JsonPrimitive(String.valueOf(value)));
    }

    static DataResult<BigDecimal> number(JsonElement json) {
        if (json instanceof JsonPrimitive p && p.isNumber()) {
            try {
                return DataResult.success(new BigDecimal(p.getAsString()));
            } catch (NumberFormatException e) {
                // falls through to the error below
            }
        }
        return DataResult.error("Not a number: " + json);
    }

    static DataResult<BigDecimal> integral(JsonElement json) {
        return number(json).flatMap(n -> n.stripTrailingZeros().scale() <= 0 ? DataResult.success(n) : DataResult.error("Not a whole number: " + json));
    }

    static <N extends Number & Comparable<N>> Function<N, DataResult<N>> checkRange(N min, N max) {
        return value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
            ? DataResult.success(value)
            : DataResult.error("Value " + value + " outside of range [" + min + ":" + max + "]");
    }
}
