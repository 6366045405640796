package com.oracle.truffle.polyglot.enterprise;

import java.util.function.Consumer;

import org.graalvm.nativebridge.ForeignObject;

/**
 * The definition of this {@link Consumer} receiver object operations.
 */
@SuppressWarnings("unchecked")
abstract class ForeignOptionValidator implements Consumer<Object>, ForeignObject {

    ForeignOptionValidator() {
    }

    @Override
    public abstract void accept(Object t);

    /**
     * Delegates to the inherited default implementation.
     */
    @Override
    public final Consumer<Object> andThen(Consumer<? super Object> after) {
        // Fixed as final so generated subclasses cannot override the default composition.
        return Consumer.super.andThen(after);
    }
}
