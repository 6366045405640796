/*
 * Gives the JNI entry point machinery the binary name, with '$', of the nested native-to-HotSpot
 * end point class.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPointProvider;

public final class ForeignSourcePredicateGenNativeToHSEndPointJNIProvider implements JNIEntryPointProvider {

    @Override
    public final String getClassName() {
        return "com.oracle.truffle.polyglot.isolate.ForeignSourcePredicateGen$NativeToHSEndPoint";
    }
}
