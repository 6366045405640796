/*
 * Handles native NewBooleanArray. The int length in args[1] goes to JniEnv.NewBooleanArray, and
 * the new guest array is registered as a local handle whose index is returned as a long, matching
 * the OBJECT result type. The factory records one parameter after the env pointer.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = JniImpl.class,
    getter = "getFactory")
public final class JniEnv_NewBooleanArray__I extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "NewBooleanArray",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.INT),
        1,
        true,
        CallableFromNative.lookupConstructor(JniEnv_NewBooleanArray__I.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_NewBooleanArray__I() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * No range check happens here, so a value such as -1 reaches NewBooleanArray as is.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        int arg0 = (int) args[1];
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewBooleanArray(arg0));
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
