/*
 * Serves native GetVersion calls: invoke casts the env to JniEnv and returns its GetVersion value
 * as the INT result. The signature has only the env pointer, so the factory's count is 0 and args
 * is never read.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = JniImpl.class,
    getter = "getFactory")
public final class JniEnv_GetVersion__ extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetVersion",
        NativeSignature.create(NativeType.INT, NativeType.POINTER),
        0,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetVersion__.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetVersion__() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * Unlike most bindings in this package, this path does not poll a Truffle safepoint. It takes
     * no handles and does no lookups before returning.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        final JniEnv jniEnv = (JniEnv) env;
        return jniEnv.GetVersion();
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
