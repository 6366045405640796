/*
 * Bridges the native GetDirectBufferAddress call to JniEnv. The singleton Factory declares a
 * pointer result with env pointer and object parameters. invoke resolves the buffer handle to a
 * StaticObject and returns the result of JniEnv.GetDirectBufferAddress unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetDirectBufferAddress_1 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The 1 counts the single parameter after the env pointer, the object read from
            // args[1].
            super("GetDirectBufferAddress", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetDirectBufferAddress_1(meta);
        }
    }

    private JniEnv_GetDirectBufferAddress_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // toIntExact throws ArithmeticException for a handle outside int range instead of letting
        // it wrap to another index.
        StaticObject buffer = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        return jniEnv.GetDirectBufferAddress(buffer);
    }
}
