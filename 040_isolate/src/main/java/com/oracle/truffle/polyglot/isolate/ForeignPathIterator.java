/*
 * Declares the Path iterator used by ForeignPath.iterator as a foreign object for
 * native-to-HotSpot and process-to-process bridges, so hasNext and next run on the peer.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ByRemoteReference;
import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateNativeToHotSpotBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.function.Consumer;

@GenerateNativeToHotSpotBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignPathIterator implements ForeignObject, Iterator<Path> {

    /**
     * Each element comes back as a ForeignPath remote reference, not as a local Path.
     */
    @Override
    @ByRemoteReference(ForeignPath.class)
    public abstract Path next();

    /**
     * Declared final so bulk iteration keeps going through next and hasNext.
     */
    @Override
    public final void forEachRemaining(Consumer<? super Path> action) {
        // This method is implemented using the public next() method
        // of this instance.
        Iterator.super.forEachRemaining(action);
    }
}
