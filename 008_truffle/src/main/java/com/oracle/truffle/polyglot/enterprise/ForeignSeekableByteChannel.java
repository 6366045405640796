/*
 * SeekableByteChannel base for foreign objects that redeclares read and write as abstract, so each
 * implementation must provide them.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;

import org.graalvm.nativebridge.ForeignObject;

abstract class ForeignSeekableByteChannel implements SeekableByteChannel, ForeignObject {

    @Override
    public abstract int read(ByteBuffer dst) throws IOException;

    @Override
    public abstract int write(ByteBuffer src) throws IOException;
}
