package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPointProvider;

// Checkstyle: allow line length

/**
 * Provides the name of the JNI entry point class of the
 * {@link com.oracle.truffle.polyglot.isolate.ForeignSeekableByteChannel} bridge.
 */
public final class ForeignSeekableByteChannelGenNativeToHSEndPointJNIProvider implements JNIEntryPointProvider {
    @Override
    public final String getClassName() {
        // Binary name of the nested entry point class, with `$`. It must track renames of
        // ForeignSeekableByteChannelGen and NativeToHSEndPoint.
        return "com.oracle.truffle.polyglot.isolate.ForeignSeekableByteChannelGen$NativeToHSEndPoint";
    }
}
