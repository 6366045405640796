package com.oracle.truffle.polyglot.enterprise;

import java.util.function.Function;

import org.graalvm.nativebridge.ForeignObject;

/**
 * Converts an option string to a value; the result is marshalled as an option value.
 */
abstract class ForeignOptionConverter implements Function<String, Object>, ForeignObject {
    @Override
    public abstract Object apply(String optionName);

    /**
     * Made final so that subclasses cannot override this combinator and must keep the default
     * behaviour.
     */
    @Override
    public final <V> Function<V, Object> compose(Function<? super V, ? extends String> before) {
        return Function.super.compose(before);
    }

    @Override
    public final <V> Function<String, V> andThen(Function<? super Object, ? extends V> after) {
        return Function.super.andThen(after);
    }
}
