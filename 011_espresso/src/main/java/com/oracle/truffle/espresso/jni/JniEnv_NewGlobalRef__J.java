/*
 * Bridges native NewGlobalRef calls. The incoming reference arrives as a raw long in args[1] and
 * goes to JniEnv unchanged. JniEnv's long result is returned directly, and no local handle is
 * created. Every instance comes from the shared FACTORY.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_NewGlobalRef__J extends CallableFromNative {

    /**
     * Unlike the array creators, both the argument and the result are typed LONG, which matches
     * the raw values that invoke passes through.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "NewGlobalRef",
                    NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.LONG),
                    1, true, CallableFromNative.lookupConstructor(JniEnv_NewGlobalRef__J.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_NewGlobalRef__J() {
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
        // The value is not resolved through getHandles; it goes straight to JniEnv.NewGlobalRef as
        // a raw long.
        final long object = (long) args[1];
        return jniEnv.NewGlobalRef(object);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
