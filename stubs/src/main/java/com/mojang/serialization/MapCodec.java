/*
 * Stand-in for com.mojang.serialization.MapCodec of the game's serialization library (served by no
 * registry here): reads a value from the fields of a JSON object.
 */
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Function;

public interface MapCodec<A> {
    DataResult<A> decode(JsonObject object);

    default <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        // from is not used here; the library uses it to encode.
        return object -> this.decode(object).map(to);
    }
}
