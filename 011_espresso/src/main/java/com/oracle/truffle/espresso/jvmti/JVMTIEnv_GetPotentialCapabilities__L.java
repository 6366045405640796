/*
 * Gives native code access to GetPotentialCapabilities, with an INT(POINTER, POINTER) signature
 * registered in a shared factory. Unlike the other JVMTIEnv entries here, invoke never casts or
 * uses env. After polling for a safepoint it passes the pointer from args[1] to a static method on
 * JVMTIEnv, so the result does not depend on which environment made the call.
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
public final class JVMTIEnv_GetPotentialCapabilities__L extends CallableFromNative {


    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetPotentialCapabilities",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER),
                    1, true,
                    lookupConstructor(JVMTIEnv_GetPotentialCapabilities__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JVMTIEnv_GetPotentialCapabilities__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        // Index 1 holds the second POINTER of the signature, the one after the leading POINTER.
        TruffleObject pointer = (TruffleObject) args[1];

        return JVMTIEnv.GetPotentialCapabilities(pointer);
    }

    @Override
    public final String generatedBy() {
        return "JvmtiImpl";
    }
}
