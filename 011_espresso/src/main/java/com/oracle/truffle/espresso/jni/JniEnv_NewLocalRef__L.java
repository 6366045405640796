/*
 * Carries out native NewLocalRef. The incoming long handle is turned back into a StaticObject
 * through the handle table and passed to the static JniEnv.NewLocalRef. The result is registered
 * as a new local handle and returned as a long. The shared FACTORY builds every instance.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_NewLocalRef__L extends CallableFromNative {

    /**
     * The signature takes and returns OBJECT, and invoke reads that argument as a long handle.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "NewLocalRef",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1, true, CallableFromNative.lookupConstructor(JniEnv_NewLocalRef__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_NewLocalRef__L() {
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
        // Math.toIntExact rejects handles beyond int range. For example, 5L becomes index 5, while
        // 1L << 32 throws ArithmeticException instead of wrapping to a wrong slot.
        final StaticObject ref = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        return (long) jniEnv.getHandles().createLocal(JniEnv.NewLocalRef(ref));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
