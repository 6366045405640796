/*
 * Bridges the native JNI GetSuperclass entry point to JniEnv. The factory records the name and
 * native signature, and create builds an instance per Meta. invoke resolves the class handle, asks
 * JniEnv for the superclass, and returns it to native code as a new local handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: "GetSuperclass".
 */
public final class JniEnv_GetSuperclass_1 extends IntrinsicSubstitutor {

    private static final JniEnv_GetSuperclass_1.Factory factory = new JniEnv_GetSuperclass_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // Both the OBJECT result and the class parameter travel as handle numbers; the count 1
            // is the class after the env pointer.
            super("GetSuperclass", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetSuperclass_1(meta);
        }
    }

    private JniEnv_GetSuperclass_1(Meta meta) {
    }

    public static final JniEnv_GetSuperclass_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // toIntExact throws ArithmeticException if the handle number does not fit in an int.
        StaticObject clazz = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // GetSuperclass is static; its result is registered with createLocal and the int index
        // widened to long for the native caller.
        return (long) jniEnv.getHandles().createLocal(JniEnv.GetSuperclass(clazz));
    }
}
