/*
 * Stand-in for com.mojang.serialization.Codec of the game's serialization library (served by no
 * registry here): reads a value from JSON for real; only decoding, which the callers use.
 */
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = json -> json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
            ? DataResult.success(json.getAsString())
            : DataResult.error("Not a string: " + json);

    DataResult<A> decode(JsonElement json);

    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        // Ignores ops, unlike the library, which reads the input through the given DynamicOps.
        return this.decode(input);
    }

    default MapCodec<A> fieldOf(String name) {
        return object -> object.has(name)
                ? this.decode(object.get(name))
                : DataResult.error("No key " + name + " in " + object);
    }

    /** The object's "type" field picks the value's type (decoded by this codec), whose MapCodec reads the rest. */
    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return json -> {
            if (json == null || !json.isJsonObject()) return DataResult.error("Not an object: " + json);
            var object = json.getAsJsonObject();
            if (!object.has("type")) return DataResult.error("No key type in " + object);
            return this.decode(object.get("type")).flatMap(t -> codec.apply(t).decode(object).map(e -> (E) e));
        };
    }
}
