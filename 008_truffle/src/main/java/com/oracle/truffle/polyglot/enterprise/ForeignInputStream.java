/*
 * Input stream backed by a foreign peer. read(byte[]) and transferTo are sealed to InputStream's
 * defaults, which route through the abstract range read.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.graalvm.nativebridge.ForeignObject;

abstract class ForeignInputStream extends InputStream implements ForeignObject {

    @Override
    public final int read(byte[] b) throws IOException {
        return super.read(b);
    }

    /**
     * Subclasses supply this range read; both final methods above end up here.
     */
    @Override
    public abstract int read(byte[] b, int off, int len) throws IOException;

    @Override
    public final long transferTo(OutputStream out) throws IOException {
        return super.transferTo(out);
    }
}
