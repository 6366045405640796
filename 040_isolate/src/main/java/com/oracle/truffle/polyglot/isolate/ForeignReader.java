/*
 * Declares a Reader whose bridge classes for HotSpot-to-native, native-to-native and
 * process-to-process calls are generated from the annotations. Only the three-argument read is
 * abstract; the other read and transfer methods are final and defer to Reader.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateHotSpotToNativeBridge;
import graal.graalvm.nativebridge.GenerateNativeToNativeBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;
import graal.graalvm.nativebridge.Out;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.CharBuffer;
import java.util.List;

/**
 * Inverted Reader definition from which the bridge classes are generated.
 */
@GenerateHotSpotToNativeBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateNativeToNativeBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignReader extends Reader implements ForeignObject {

    @Override
    public abstract int read(@Out(arrayOffsetParameter = "off", arrayLengthParameter = "len", trimToResult = true) char[] cbuf, int off, int len) throws IOException;

    @Override
    public final int read(char[] cbuf) throws IOException {
        return super.read(cbuf);
    }

    @Override
    public final int read(CharBuffer target) throws IOException {
        return super.read(target);
    }

    @Override
    public final long transferTo(Writer out) throws IOException {
        return super.transferTo(out);
    }

    /**
     * Reads in 8192-char chunks until read returns -1, so an empty reader yields the empty string.
     */
    public final String readAllAsString() throws IOException {
        StringBuilder result = new StringBuilder();
        char[] buffer = new char[8192];
        int read;
        while ((read = read(buffer, 0, buffer.length)) != -1) {
            result.append(buffer, 0, read);
        }
        return result.toString();
    }

    /**
     * String.lines splits on line terminators, and a trailing terminator adds no empty last
     * element.
     */
    public final List<String> readAllLines() throws IOException {
        return readAllAsString().lines().toList();
    }
}
