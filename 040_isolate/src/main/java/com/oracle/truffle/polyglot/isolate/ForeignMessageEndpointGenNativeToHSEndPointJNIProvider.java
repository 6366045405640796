/*
 * Names the nested HotSpot-side class that holds the JNI entry points for
 * ForeignMessageEndpointGen's native-to-HotSpot calls.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPointProvider;

// @formatter:off
@SuppressWarnings("unused")
public final class ForeignMessageEndpointGenNativeToHSEndPointJNIProvider implements JNIEntryPointProvider {
    @Override
    public final String getClassName() {
        return "com.oracle.truffle.polyglot.isolate.ForeignMessageEndpointGen$NativeToHSEndPoint";
    }
}
// @formatter:on
