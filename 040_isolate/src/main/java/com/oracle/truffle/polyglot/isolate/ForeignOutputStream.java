/*
 * Declares an OutputStream that is used as a foreign object, with bridge annotations through
 * PolyglotIsolateForeignFactory for HotSpot-to-native, native-to-native, native-to-HotSpot and
 * process-to-process calls, so the ranged write runs on the peer.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateHotSpotToNativeBridge;
import graal.graalvm.nativebridge.GenerateNativeToHotSpotBridge;
import graal.graalvm.nativebridge.GenerateNativeToNativeBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;
import graal.graalvm.nativebridge.In;

import java.io.IOException;
import java.io.OutputStream;

@GenerateHotSpotToNativeBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateNativeToNativeBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateNativeToHotSpotBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignOutputStream extends OutputStream implements ForeignObject {

    @Override
    public abstract void write(@In(arrayOffsetParameter = "off", arrayLengthParameter = "len") byte[] b, int off, int len) throws IOException;

    /**
     * Declared final so the single-array write always delegates to the ranged write and never
     * becomes a second remote call.
     */
    @Override
    public final void write(byte[] b) throws IOException {
        // `OutputStream.write(byte[] b)` calls `write(byte[] b, int off, int len)` which is
        // already a remote method call.
        super.write(b);
    }
}
