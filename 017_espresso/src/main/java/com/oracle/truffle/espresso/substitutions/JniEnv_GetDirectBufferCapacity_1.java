/*
 * Bridges the native GetDirectBufferCapacity call to JniEnv. The singleton Factory declares a long
 * result with env pointer and object parameters. invoke resolves the buffer handle and returns the
 * value of JniEnv.GetDirectBufferCapacity without conversion.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetDirectBufferCapacity_1 extends IntrinsicSubstitutor {
    /**
     * Created once at class initialisation and returned by getFactory; the private constructor
     * means instances come only from Factory.create.
     */
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetDirectBufferCapacity", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetDirectBufferCapacity_1(meta);
        }
    }

    private JniEnv_GetDirectBufferCapacity_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // Slot 0 is not read. The slot 1 handle is narrowed with toIntExact, which throws on
        // out-of-int-range values.
        StaticObject buffer = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        return jniEnv.GetDirectBufferCapacity(buffer);
    }
}
