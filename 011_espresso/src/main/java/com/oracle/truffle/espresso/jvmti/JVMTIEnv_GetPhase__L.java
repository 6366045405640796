/*
 * Forwards native GetPhase requests to a JVMTIEnv. A single static factory describes the entry
 * with the name GetPhase and an INT(POINTER, POINTER) signature, and it also creates the instances
 * that split returns. invoke polls for a safepoint, casts env, reads the pointer from args[1] and
 * returns GetPhase's result as the call's INT.
 */
package com.oracle.truffle.espresso.jvmti;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = JvmtiImpl.class)
public final class JVMTIEnv_GetPhase__L extends CallableFromNative {


    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetPhase",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER),
                    1, true,
                    lookupConstructor(JVMTIEnv_GetPhase__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JVMTIEnv_GetPhase__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        // A NativeEnv that is not a JVMTIEnv makes this cast throw ClassCastException before any
        // work is done.
        JVMTIEnv realReceiver = (JVMTIEnv) env;

        TruffleObject pointer = (TruffleObject) args[1];

        return realReceiver.GetPhase(pointer);
    }

    @Override
    public final String generatedBy() {
        return "JvmtiImpl";
    }
}
