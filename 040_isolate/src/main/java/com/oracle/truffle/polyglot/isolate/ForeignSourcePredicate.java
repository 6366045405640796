/*
 * Declares a source Predicate that is evaluated across an isolate boundary through
 * native-to-HotSpot and process-to-process bridges.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateNativeToHotSpotBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;

import java.util.function.Predicate;

/**
 * Definitions for foreign source {@link Predicate}s.
 */
@GenerateNativeToHotSpotBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignSourcePredicate implements ForeignObject, Predicate<Object> {

    ForeignSourcePredicate() {
    }

    /**
     * The only abstract operation, so it is the only method that crosses the boundary.
     */
    @Override
    public abstract boolean test(Object source);

    /**
     * Final and delegating to the Predicate default, so the combination is built locally and still
     * calls this object's test for each input.
     */
    @Override
    public final Predicate<Object> and(Predicate<? super Object> other) {
        return Predicate.super.and(other);
    }

    /**
     * Builds the negation locally; it wraps this object's test.
     */
    @Override
    public final Predicate<Object> negate() {
        return Predicate.super.negate();
    }

    /**
     * Like and, built locally around this object's test.
     */
    @Override
    public final Predicate<Object> or(Predicate<? super Object> other) {
        return Predicate.super.or(other);
    }

}
