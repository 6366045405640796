/*
 * Supplies the binary name of ForeignProcessHandlerGen's nested NativeToHSEndPoint class, which
 * holds the annotated JNI entry point.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPointProvider;

public final class ForeignProcessHandlerGenNativeToHSEndPointJNIProvider implements JNIEntryPointProvider {

    @Override
    public final String getClassName() {
        return "com.oracle.truffle.polyglot.isolate.ForeignProcessHandlerGen$NativeToHSEndPoint";
    }
}
