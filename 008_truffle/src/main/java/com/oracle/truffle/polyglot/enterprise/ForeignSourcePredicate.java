/*
 * Base type for a Predicate over arbitrary objects whose test is answered by a peer. The and,
 * negate and or methods are final and keep Predicate's default composition, so a combined
 * predicate runs locally and calls test on each part.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.function.Predicate;

import org.graalvm.nativebridge.ForeignObject;

abstract class ForeignSourcePredicate implements Predicate<Object>, ForeignObject {

    ForeignSourcePredicate() {
    }

    @Override
    public abstract boolean test(Object s);

    @Override
    public final Predicate<Object> and(Predicate<? super Object> other) {
        return Predicate.super.and(other);
    }

    @Override
    public final Predicate<Object> negate() {
        return Predicate.super.negate();
    }

    @Override
    public final Predicate<Object> or(Predicate<? super Object> other) {
        return Predicate.super.or(other);
    }
}
