/*
 * Bridges the native JNI GetStringUTFChars entry point to JniEnv. The factory records the name and
 * native signature, and create builds an instance per Meta. invoke resolves the string handle and
 * forwards the is-copy pointer. JniEnv returns a native pointer to the string's UTF bytes.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: "GetStringUTFChars".
 */
public final class JniEnv_GetStringUTFChars_2 extends IntrinsicSubstitutor {

    private static final JniEnv_GetStringUTFChars_2.Factory factory = new JniEnv_GetStringUTFChars_2.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // POINTER is the result type; the count 2 equals the string and is-copy parameters
            // after the env pointer.
            super("GetStringUTFChars", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStringUTFChars_2(meta);
        }
    }

    private JniEnv_GetStringUTFChars_2(Meta meta) {
    }

    public static final JniEnv_GetStringUTFChars_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // toIntExact throws ArithmeticException for a handle number outside the int range.
        StaticObject str = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The pointer is forwarded unread; any write through it happens inside JniEnv.
        TruffleObject isCopy = (TruffleObject) args[2];
        return jniEnv.GetStringUTFChars(str, isCopy);
    }
}
