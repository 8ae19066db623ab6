// Plain stand-in for DataFixerUpper: written from the mod's callers, not the real thing.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

/** Decodes A from some keys of a JSON object and writes it back into one. */
public abstract class MapCodec<A> {
    /**
     * Reads and writes only Gson JSON objects, unlike DataFixerUpper's MapCodec, which decodes and
     * encodes through DynamicOps for any format.
     */
    public abstract DataResult<A> decode(JsonObject object);

    public abstract DataResult<JsonObject> encode(A value, JsonObject into);

    public static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> decoder, BiFunction<A, JsonObject, DataResult<JsonObject>> encoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject object) {
                return decoder.apply(object);
            }

            @Override
            public DataResult<JsonObject> encode(A value, JsonObject into) {
                return encoder.apply(value, into);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(object -> decode(object).map(to), (s, into) -> encode(from.apply(s), into));
    }

    /** This map codec as a codec of whole JSON objects. */
    public Codec<A> codec() {
        return Codec.of(json -> json.isJsonObject() ? decode(json.getAsJsonObject()) : DataResult.error("Not a JSON object: " + json),
            value -> encode(value, new JsonObject()).map(o -> (JsonElement) o));
    }

    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return of(object -> {
            JsonElement json = object.get(name);
            if (json == null || json.isJsonNull()) {
                return DataResult.error("No key " + name + " in " + object);
            }
            return prefixed(name, codec.decodeJson(json));
        }, (value, into) -> prefixed(name, codec.encodeJson(value)).map(json -> {
            into.add(name, json);
            return into;
        }));
    }

    static <A> MapCodec<Optional<A>> optionalField(String name, Codec<A> codec) {
        return of(object -> {
            JsonElement json = object.get(name);
            if (json == null || json.isJsonNull()) {
                return DataResult.success(Optional.empty());
            }
            return prefixed(name, codec.decodeJson(json)).map(Optional::of);
        }, (value, into) -> value.isEmpty() ? DataResult.success(into) : field(name, codec).encode(value.get(), into));
    }

    private static <T> DataResult<T> prefixed(String name, DataResult<T> result) {
        return result.isSuccess() ? result : DataResult.error(name + ": " + result.error().get().message());
    }
}
