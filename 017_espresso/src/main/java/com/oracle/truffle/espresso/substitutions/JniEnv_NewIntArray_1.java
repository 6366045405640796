/*
 * Serves the JNI NewIntArray call. invoke forwards the length to JniEnv for allocation and returns
 * a long handle to the resulting int array.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_NewIntArray_1 extends IntrinsicSubstitutor {

    private static final JniEnv_NewIntArray_1.Factory factory = new JniEnv_NewIntArray_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("NewIntArray", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.INT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_NewIntArray_1(meta);
        }
    }

    private JniEnv_NewIntArray_1(Meta meta) {
    }

    public static final JniEnv_NewIntArray_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // The length is unboxed from an Integer without a range check here, so validating a
        // negative length falls to JniEnv.NewIntArray.
        int length = (int) args[1];
        // Wrapping the new array in a local reference gives native code a handle instead of the
        // object, widened to long for the return value.
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewIntArray(length));
    }
}
