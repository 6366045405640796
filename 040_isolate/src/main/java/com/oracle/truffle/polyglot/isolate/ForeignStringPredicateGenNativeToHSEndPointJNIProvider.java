/*
 * Names the nested end point class for the JNI entry point provider, so its @JNIEntryPoint methods
 * can be registered.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPointProvider;

/**
 * JNI provider for NativeToHSEndPoint class methods.
 */
public final class ForeignStringPredicateGenNativeToHSEndPointJNIProvider implements JNIEntryPointProvider {
    @Override
    public final String getClassName() {
        // A binary class name; the '$' selects the nested class.
        return "com.oracle.truffle.polyglot.isolate.ForeignStringPredicateGen$NativeToHSEndPoint";
    }
}
