/*
 * Base for a String predicate whose native-to-HotSpot and process-to-process bridges are generated
 * from the annotations. and, negate and or are final and use the interface defaults, so the
 * composed predicate runs locally and calls test on this object for each input.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateNativeToHotSpotBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;

import java.util.function.Predicate;

@GenerateNativeToHotSpotBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignStringPredicate implements ForeignObject, Predicate<String> {

    @Override
    public final Predicate<String> and(Predicate<? super String> other) {
        return Predicate.super.and(other);
    }

    @Override
    public final Predicate<String> negate() {
        return Predicate.super.negate();
    }

    @Override
    public final Predicate<String> or(Predicate<? super String> other) {
        return Predicate.super.or(other);
    }
}
