package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPointProvider;

// Checkstyle: allow line length

/**
 * Provides the name of the JNI entry point class of the
 * {@link com.oracle.truffle.polyglot.isolate.ForeignReflectionLibraryDispatch} bridge.
 */
public final class ForeignReflectionLibraryDispatchGenNativeToHSEndPointJNIProvider implements JNIEntryPointProvider {
    @Override
    public final String getClassName() {
        // Binary name of the nested entry point class, with `$`. Renaming
        // ForeignReflectionLibraryDispatchGen or NativeToHSEndPoint requires updating this string.
        return "com.oracle.truffle.polyglot.isolate.ForeignReflectionLibraryDispatchGen$NativeToHSEndPoint";
    }
}
