/*
 * Bridges the native JNI GetStaticLongField entry point to JniEnv. The factory records the name
 * and native signature, and create builds an instance per Meta. invoke resolves the class handle
 * and field id and returns the long read by JniEnv.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: "GetStaticLongField".
 */
public final class JniEnv_GetStaticLongField_2 extends IntrinsicSubstitutor {

    private static final JniEnv_GetStaticLongField_2.Factory factory = new JniEnv_GetStaticLongField_2.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The LONG result type is listed first; the count 2 matches the class and field id
            // that follow the env pointer.
            super("GetStaticLongField", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStaticLongField_2(meta);
        }
    }

    private JniEnv_GetStaticLongField_2(Meta meta) {
    }

    public static final JniEnv_GetStaticLongField_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // The handle arrives as a long; toIntExact rejects values that cannot be an int index with
        // an ArithmeticException.
        StaticObject klass = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long fieldId = (long) args[2];
        return jniEnv.GetStaticLongField(klass, fieldId);
    }
}
