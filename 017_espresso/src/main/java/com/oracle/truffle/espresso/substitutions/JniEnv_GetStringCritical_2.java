/*
 * Bridges the native JNI GetStringCritical entry point to JniEnv. The factory records the name and
 * native signature, and create builds an instance per Meta. invoke resolves the string handle,
 * forwards the is-copy pointer, and returns the native pointer JniEnv produces.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: "GetStringCritical".
 */
public final class JniEnv_GetStringCritical_2 extends IntrinsicSubstitutor {

    private static final JniEnv_GetStringCritical_2.Factory factory = new JniEnv_GetStringCritical_2.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The POINTER result comes first; the count 2 equals the string and is-copy parameters
            // after the env pointer.
            super("GetStringCritical", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStringCritical_2(meta);
        }
    }

    private JniEnv_GetStringCritical_2(Meta meta) {
    }

    public static final JniEnv_GetStringCritical_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // toIntExact throws ArithmeticException for handle numbers outside the int range.
        StaticObject string = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // This native pointer is forwarded as a TruffleObject without being read here.
        TruffleObject isCopy = (TruffleObject) args[2];
        return jniEnv.GetStringCritical(string, isCopy);
    }
}
