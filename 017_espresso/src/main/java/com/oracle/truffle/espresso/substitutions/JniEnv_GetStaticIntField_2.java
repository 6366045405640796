/*
 * Bridges the native JNI GetStaticIntField entry point to JniEnv. The factory records the name and
 * native signature, and create builds an instance for a Meta. invoke turns the raw native
 * arguments into a class object and a field id before delegating.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: "GetStaticIntField".
 */
public final class JniEnv_GetStaticIntField_2 extends IntrinsicSubstitutor {

    /**
     * One shared factory instance is handed out by getFactory, so registration code sees the same
     * name and signature object each time.
     */
    private static final JniEnv_GetStaticIntField_2.Factory factory = new JniEnv_GetStaticIntField_2.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The int result type comes first, then the env pointer, class and field id; the count
            // 2 equals the parameters after that leading pointer.
            super("GetStaticIntField", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStaticIntField_2(meta);
        }
    }

    private JniEnv_GetStaticIntField_2(Meta meta) {
    }

    public static final JniEnv_GetStaticIntField_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // args[1] is a handle number; Math.toIntExact throws ArithmeticException for values
        // outside the int range instead of truncating them into a wrong handle.
        StaticObject klass = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long fieldId = (long) args[2];
        return jniEnv.GetStaticIntField(klass, fieldId);
    }
}
