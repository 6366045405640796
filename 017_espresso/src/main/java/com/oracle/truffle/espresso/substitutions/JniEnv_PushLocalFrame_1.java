/*
 * Bridges a native PushLocalFrame call: the Factory declares an INT return and one INT argument
 * after the env pointer, and invoke reads the capacity from args[1] and returns
 * JniEnv.PushLocalFrame's int result unchanged, with no handle wrapping.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_PushLocalFrame_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_PushLocalFrame_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("PushLocalFrame", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.INT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_PushLocalFrame_1(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // Unpack arguments
        JniEnv jniEnv = (JniEnv) env;
        // The capacity is forwarded as is; any check for zero or negative values belongs to
        // JniEnv.PushLocalFrame.
        int capacity = (int) args[1];

        return jniEnv.PushLocalFrame(capacity);
    }
}
