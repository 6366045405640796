/*
 * Bridges the native JNI GetStaticShortField entry point to JniEnv. The factory records the name
 * and native signature, and create builds an instance per Meta. invoke resolves the class handle
 * and field id and returns the short value JniEnv reads.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: "GetStaticShortField".
 */
public final class JniEnv_GetStaticShortField_2 extends IntrinsicSubstitutor {

    private static final JniEnv_GetStaticShortField_2.Factory factory = new JniEnv_GetStaticShortField_2.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // SHORT is the result type; the count 2 matches the class and field id after the env
            // pointer.
            super("GetStaticShortField", NativeSignature.create(NativeType.SHORT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStaticShortField_2(meta);
        }
    }

    private JniEnv_GetStaticShortField_2(Meta meta) {
    }

    public static final JniEnv_GetStaticShortField_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // The handle number arrives as a long; toIntExact throws ArithmeticException instead of
        // truncating an out-of-range value.
        StaticObject klass = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long fieldId = (long) args[2];
        return jniEnv.GetStaticShortField(klass, fieldId);
    }
}
