/*
 * Bridges native GetVersionNumber calls to a JVMTIEnv. The static factory holds the name and the
 * INT(POINTER, POINTER) signature and builds new instances on demand. invoke polls for a
 * safepoint, casts env, takes version_ptr from args[1] and hands it to the environment, returning
 * its result.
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
public final class JVMTIEnv_GetVersionNumber__L extends CallableFromNative {


    /**
     * The constructor, split and getFactory all refer to this one factory, so every instance
     * shares the same description.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetVersionNumber",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER),
                    1, true,
                    lookupConstructor(JVMTIEnv_GetVersionNumber__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JVMTIEnv_GetVersionNumber__L() {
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

        // This is a TruffleObject cast, which throws if the slot holds any other type.
        TruffleObject version_ptr = (TruffleObject) args[1];

        return realReceiver.GetVersionNumber(version_ptr);
    }

    @Override
    public final String generatedBy() {
        return "JvmtiImpl";
    }
}
