/*
 * Bridges native NewWeakGlobalRef. The reference comes in as a raw long, and JniEnv produces the
 * weak global reference. Its long value is returned as is, without going through createLocal.
 * Instances are made by the shared FACTORY.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_NewWeakGlobalRef__J extends CallableFromNative {

    /**
     * The signature is LONG in and LONG out, so, as with NewGlobalRef, invoke needs no handle
     * lookup or local registration.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "NewWeakGlobalRef",
                    NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.LONG),
                    1, true, CallableFromNative.lookupConstructor(JniEnv_NewWeakGlobalRef__J.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_NewWeakGlobalRef__J() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv nativeEnv, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) nativeEnv;
        final long obj = (long) args[1];
        // Returning straight from JniEnv means this call creates no local handle.
        return jniEnv.NewWeakGlobalRef(obj);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
