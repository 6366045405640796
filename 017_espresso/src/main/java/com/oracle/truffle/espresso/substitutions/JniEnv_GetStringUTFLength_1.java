/*
 * Bridges the native JNI GetStringUTFLength entry point to JniEnv. The factory records the name
 * and native signature, and create builds an instance per Meta. invoke resolves the string handle
 * and returns the int length JniEnv computes.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: "GetStringUTFLength".
 */
public final class JniEnv_GetStringUTFLength_1 extends IntrinsicSubstitutor {

    private static final JniEnv_GetStringUTFLength_1.Factory factory = new JniEnv_GetStringUTFLength_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The INT result comes first; the count 1 matches the single string parameter after
            // the env pointer.
            super("GetStringUTFLength", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStringUTFLength_1(meta);
        }
    }

    private JniEnv_GetStringUTFLength_1(Meta meta) {
    }

    public static final JniEnv_GetStringUTFLength_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // The handle number arrives as a long; toIntExact throws ArithmeticException instead of
        // truncating a value too large for an int.
        StaticObject str = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        return jniEnv.GetStringUTFLength(str);
    }
}
