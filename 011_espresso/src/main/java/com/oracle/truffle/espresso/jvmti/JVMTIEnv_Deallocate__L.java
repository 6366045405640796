/*
 * Exposes the Deallocate operation of a JVMTIEnv to native callers through one shared factory that
 * carries its name and its INT(POINTER, POINTER) signature. invoke polls for a safepoint, casts
 * the environment to JVMTIEnv, takes the memory pointer from args[1] and returns whatever
 * Deallocate reports.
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
public final class JVMTIEnv_Deallocate__L extends CallableFromNative {


    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "Deallocate",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER),
                    1, true,
                    lookupConstructor(JVMTIEnv_Deallocate__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JVMTIEnv_Deallocate__L() {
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

        // args[0] is not read because the receiver comes from env, so only the second signature
        // slot carries data here.
        TruffleObject mem = (TruffleObject) args[1];

        return realReceiver.Deallocate(mem);
    }

    @Override
    public final String generatedBy() {
        return "JvmtiImpl";
    }
}
