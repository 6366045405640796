/*
 * Provides the binary class name of PolyglotIsolateCreateException to the JNI entry point provider
 * mechanism.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPointProvider;

/**
 * JNI provider for class PolyglotIsolateCreateException.
 */
public final class PolyglotIsolateCreateExceptionJNIProvider implements JNIEntryPointProvider {
    @Override
    public final String getClassName() {
        return "com.oracle.truffle.polyglot.isolate.PolyglotIsolateCreateException";
    }
}
