/*
 * Stand-in for com.mojang.serialization.DataResult of the game's serialization library (served by no
 * registry here): either a decoded value or an error message.
 */
package com.mojang.serialization;

import java.util.function.Function;

public final class DataResult<R> {
    private final R result;
    private final String error;

    private DataResult(R result, String error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, null);
    }

    /**
     * Errors here never carry a partial result, unlike the library's DataResult, which can keep
     * one beside the message.
     */
    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    private boolean isError() {
        return this.error != null;
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> function) {
        return this.isError() ? error(this.error) : function.apply(this.result);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return this.isError() ? error(this.error) : success(function.apply(this.result));
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
        if (this.isError()) throw exceptionSupplier.apply(this.error);
        return this.result;
    }
}
