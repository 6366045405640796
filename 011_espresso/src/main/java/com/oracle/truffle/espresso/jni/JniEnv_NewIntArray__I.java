/*
 * Takes native NewIntArray calls by reading the int length and letting JniEnv allocate the array.
 * It returns the local handle that createLocal assigns to that array, cast to long. The shared
 * FACTORY holds the signature and makes each instance, split included.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_NewIntArray__I extends CallableFromNative {

    /**
     * The signature is an object result from the environment pointer and a single int length, and
     * 1 is that int's count.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "NewIntArray",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.INT),
                    1, true, CallableFromNative.lookupConstructor(JniEnv_NewIntArray__I.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_NewIntArray__I() {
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
        final int length = (int) args[1];
        // The handle is cast to long, the form that native code receives.
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewIntArray(length));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
