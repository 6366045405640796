/*
 * Exposes the Allocate operation of a JVMTIEnv as a native-callable entry. A shared factory
 * describes the native signature and builds instances, and invoke unpacks the size and output
 * pointer from the argument array and forwards them. Each call first polls for a Truffle safepoint
 * and then casts the native environment to JVMTIEnv, so the caller must pass a JVMTIEnv.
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
public final class JVMTIEnv_Allocate__JL extends CallableFromNative {


    /**
     * The native signature returns INT and takes POINTER, LONG, POINTER, while invoke reads only
     * indexes 1 and 2 of the argument array.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "Allocate",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.LONG, NativeType.POINTER),
                    2, true,
                    lookupConstructor(JVMTIEnv_Allocate__JL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JVMTIEnv_Allocate__JL() {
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

        long size = (long) args[1];
        TruffleObject memPtr = (TruffleObject) args[2];

        return realReceiver.Allocate(size, memPtr);
    }

    @Override
    public final String generatedBy() {
        return "JvmtiImpl";
    }
}
