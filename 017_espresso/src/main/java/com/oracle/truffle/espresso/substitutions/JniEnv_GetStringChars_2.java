/*
 * Bridges the native JNI GetStringChars entry point to JniEnv. The factory records the name and
 * native signature, and create makes an instance per Meta. invoke resolves the string handle and
 * forwards the is-copy pointer. JniEnv returns a native pointer to the characters.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: "GetStringChars".
 */
public final class JniEnv_GetStringChars_2 extends IntrinsicSubstitutor {

    private static final JniEnv_GetStringChars_2.Factory factory = new JniEnv_GetStringChars_2.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The result is a POINTER; the count 2 matches the string and the is-copy pointer
            // after the env pointer.
            super("GetStringChars", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStringChars_2(meta);
        }
    }

    private JniEnv_GetStringChars_2(Meta meta) {
    }

    public static final JniEnv_GetStringChars_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // toIntExact throws ArithmeticException if the handle number does not fit in an int.
        StaticObject str = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The is-copy pointer is passed on untouched, so JniEnv decides whether and how to write
        // to it.
        TruffleObject isCopyPtr = (TruffleObject) args[2];
        return jniEnv.GetStringChars(str, isCopyPtr);
    }
}
