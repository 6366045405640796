/*
 * Bridges the native GetDoubleArrayElements call to JniEnv. The singleton Factory declares a
 * pointer result with env pointer, array object and pointer parameters. invoke resolves the array
 * handle and forwards it with the isCopy pointer to JniEnv.GetDoubleArrayElements, returning that
 * result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetDoubleArrayElements_2 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The 2 counts the parameters after the env pointer: the array and the isCopy pointer.
            super("GetDoubleArrayElements", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetDoubleArrayElements_2(meta);
        }
    }

    private JniEnv_GetDoubleArrayElements_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // A handle such as 3L becomes index 3; values beyond int range throw ArithmeticException
        // before the lookup.
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // isCopy is passed through as the TruffleObject it arrived as.
        TruffleObject isCopy = (TruffleObject) args[2];
        return jniEnv.GetDoubleArrayElements(array, isCopy);
    }
}
