/*
 * Lets native code set the environment-local storage of a JVMTIEnv. Its factory carries the name
 * and the INT(POINTER, POINTER) signature. invoke polls for a safepoint, casts env to JVMTIEnv,
 * takes the data pointer from args[1] and returns the environment's result. It is one of the eight
 * factories that JvmtiImplCollector gathers.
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
public final class JVMTIEnv_SetEnvironmentLocalStorage__L extends CallableFromNative {


    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "SetEnvironmentLocalStorage",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER),
                    1, true,
                    lookupConstructor(JVMTIEnv_SetEnvironmentLocalStorage__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JVMTIEnv_SetEnvironmentLocalStorage__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JVMTIEnv realReceiver = (JVMTIEnv) env;

        // The pointer is passed on as a TruffleObject without being read here, so what it points
        // to is left to the environment.
        TruffleObject data = (TruffleObject) args[1];

        return realReceiver.SetEnvironmentLocalStorage(data);
    }

    @Override
    public final String generatedBy() {
        return "JvmtiImpl";
    }
}
