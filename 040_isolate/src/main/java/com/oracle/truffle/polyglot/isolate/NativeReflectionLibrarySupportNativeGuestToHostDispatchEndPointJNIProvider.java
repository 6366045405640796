/*
 * Provides the binary class name of a nested class in NativeReflectionLibrarySupport to the JNI
 * entry point provider mechanism.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPointProvider;

/**
 * JNI provider for NativeGuestToHostDispatchEndPoint class methods.
 */
public final class NativeReflectionLibrarySupportNativeGuestToHostDispatchEndPointJNIProvider implements JNIEntryPointProvider {
    @Override
    public final String getClassName() {
        // '$' names NativeGuestToHostDispatchEndPoint as a nested class of
        // NativeReflectionLibrarySupport.
        return "com.oracle.truffle.polyglot.isolate.NativeReflectionLibrarySupport$NativeGuestToHostDispatchEndPoint";
    }
}
