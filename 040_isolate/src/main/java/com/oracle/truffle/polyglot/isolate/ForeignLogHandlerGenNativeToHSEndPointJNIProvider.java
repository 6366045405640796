/*
 * Names the nested HotSpot-side class whose JNI entry points serve ForeignLogHandlerGen's
 * native-to-HotSpot calls, for lookup through JNIEntryPointProvider.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPointProvider;

// @formatter:off
@SuppressWarnings("unused")
public final class ForeignLogHandlerGenNativeToHSEndPointJNIProvider implements JNIEntryPointProvider {
    @Override
    public final String getClassName() {
        // Uses the binary name with '$' for the nested class; renaming or moving that class must
        // update this string.
        return "com.oracle.truffle.polyglot.isolate.ForeignLogHandlerGen$NativeToHSEndPoint";
    }
}
// @formatter:on
