/*
 * Names, with the $ separator of a nested binary class name, the class whose JNI entry points
 * serve directory stream calls.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPointProvider;

public final class ForeignDirectoryStreamGenNativeToHSEndPointJNIProvider implements JNIEntryPointProvider {

    @Override
    public final String getClassName() {
        return "com.oracle.truffle.polyglot.isolate.ForeignDirectoryStreamGen$NativeToHSEndPoint";
    }
}
