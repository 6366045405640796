/*
 * Names, with the $ separator of a nested binary class name, the class whose JNI entry point
 * receives execution events.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNIEntryPointProvider;

public final class ForeignExecutionEventConsumerGenNativeToHSEndPointJNIProvider implements JNIEntryPointProvider {

    @Override
    public final String getClassName() {
        return "com.oracle.truffle.polyglot.isolate.ForeignExecutionEventConsumerGen$NativeToHSEndPoint";
    }
}
