package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPointProvider;

/**
 * JNI entry point configuration of native->HotSpot peer of the {@link ForeignOutputStream} foreign
 * object.
 */

public final class ForeignOutputStreamGenNativeToHSEndPointJNIProvider implements JNIEntryPointProvider {
    @Override
    public final String getClassName() {
        // Must name the generated nested class exactly, as binary name with '$', so its JNI entry
        // points can be registered.
        return "com.oracle.truffle.polyglot.isolate.ForeignOutputStreamGen$NativeToHSEndPoint";
    }
}
