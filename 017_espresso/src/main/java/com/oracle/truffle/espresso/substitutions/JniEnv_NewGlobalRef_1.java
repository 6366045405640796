/*
 * Serves the JNI NewGlobalRef call. Unlike the other substitutors here, it neither resolves a
 * handle nor creates a local one: the raw long reference goes straight to jniEnv.NewGlobalRef, and
 * that result is returned as is.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_NewGlobalRef_1 extends IntrinsicSubstitutor {

    private static final JniEnv_NewGlobalRef_1.Factory factory = new JniEnv_NewGlobalRef_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // The signature uses LONG for both the argument and the result, which matches passing
            // args[1] through without a handle lookup.
            super("NewGlobalRef", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.LONG), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_NewGlobalRef_1(meta);
        }
    }

    private JniEnv_NewGlobalRef_1(Meta meta) {
    }

    public static final JniEnv_NewGlobalRef_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        long obj = (long) args[1];
        return jniEnv.NewGlobalRef(obj);
    }
}
