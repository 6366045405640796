/*
 * Serves the JNI NewBooleanArray call. invoke reads the requested length, has JniEnv allocate the
 * array and registers the result as a local reference, so native code receives a handle instead of
 * the object.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_NewBooleanArray_1 extends IntrinsicSubstitutor {

    private static final JniEnv_NewBooleanArray_1.Factory factory = new JniEnv_NewBooleanArray_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("NewBooleanArray", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.INT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_NewBooleanArray_1(meta);
        }
    }

    private JniEnv_NewBooleanArray_1(Meta meta) {
    }

    public static final JniEnv_NewBooleanArray_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // The length arrives boxed as an Integer, matching the INT slot in the signature; a Long
        // or any other boxed type makes this cast throw ClassCastException.
        int length = (int) args[1];
        // The handle from createLocal is widened to long, the boxed form that the other
        // substitutors unwrap with (long) before looking handles up.
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewBooleanArray(length));
    }
}
