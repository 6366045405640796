/*
 * Routes native calls to GetEnvironmentLocalStorage on a JVMTIEnv. The shared factory records the
 * name and an INT(POINTER, POINTER) signature. invoke polls for a safepoint, casts env to
 * JVMTIEnv, pulls the output pointer from args[1] and returns the environment's result unchanged.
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
public final class JVMTIEnv_GetEnvironmentLocalStorage__L extends CallableFromNative {


    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetEnvironmentLocalStorage",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER),
                    1, true,
                    lookupConstructor(JVMTIEnv_GetEnvironmentLocalStorage__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JVMTIEnv_GetEnvironmentLocalStorage__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling here gives pending Truffle safepoint actions a chance to run before control
        // enters the environment.
        TruffleSafepoint.poll(this);
        JVMTIEnv realReceiver = (JVMTIEnv) env;

        // The cast throws ClassCastException if the native layer passes anything other than a
        // TruffleObject in this slot.
        TruffleObject data_ptr = (TruffleObject) args[1];

        return realReceiver.GetEnvironmentLocalStorage(data_ptr);
    }

    @Override
    public final String generatedBy() {
        return "JvmtiImpl";
    }
}
