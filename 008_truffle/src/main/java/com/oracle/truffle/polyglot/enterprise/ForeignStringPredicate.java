/*
 * Base type for a Predicate over strings backed by a foreign peer. test stays abstract for
 * subclasses, while and, negate and or are final and use Predicate's default composition, which
 * calls test on each operand.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.function.Predicate;

import org.graalvm.nativebridge.ForeignObject;

abstract class ForeignStringPredicate implements Predicate<java.lang.String>, ForeignObject {

    ForeignStringPredicate() {
    }

    @Override
    public final Predicate<java.lang.String> and(Predicate<? super java.lang.String> other) {
        return Predicate.super.and(other);
    }

    @Override
    public final Predicate<java.lang.String> negate() {
        return Predicate.super.negate();
    }

    @Override
    public final Predicate<java.lang.String> or(Predicate<? super java.lang.String> other) {
        return Predicate.super.or(other);
    }
}
