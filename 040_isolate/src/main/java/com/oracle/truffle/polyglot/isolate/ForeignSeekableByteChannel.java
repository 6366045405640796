/*
 * Declares a SeekableByteChannel whose calls cross an isolate boundary through native-to-HotSpot
 * and process-to-process bridges made by PolyglotIsolateForeignFactory.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateNativeToHotSpotBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;
import graal.graalvm.nativebridge.In;
import graal.graalvm.nativebridge.Out;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

/**
 * Definitions for foreign {@link SeekableByteChannel}.
 */
@GenerateNativeToHotSpotBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignSeekableByteChannel implements ForeignObject, SeekableByteChannel {

    @Override
    public abstract int read(@Out @In ByteBuffer dst) throws IOException;

    @Override
    public abstract int write(@In @Out ByteBuffer src) throws IOException;
}
