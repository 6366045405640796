package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;
import java.io.OutputStream;

import org.graalvm.nativebridge.ForeignObject;

/**
 * The definition of this {@link OutputStream} receiver object operations.
 */
@SuppressWarnings("unchecked")
abstract class ForeignOutputStream extends OutputStream implements ForeignObject {

    ForeignOutputStream() {
    }

    /**
     * Delegates to the inherited implementation.
     */
    @Override
    public final void write(byte[] bytes) throws IOException {
        // Final so the whole-array write always goes through the three-argument write that bridges
        // implement.
        super.write(bytes);
    }

    @Override
    public abstract void write(byte[] bytes, int offset, int length) throws IOException;
}
