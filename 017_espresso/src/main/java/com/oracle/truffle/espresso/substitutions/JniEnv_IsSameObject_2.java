/*
 * Serves the JNI IsSameObject call. invoke converts two handles into objects through the env's
 * handle table and lets JniEnv.IsSameObject compare them, returning its boolean unchanged. The
 * Factory is created once and shared through getFactory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_IsSameObject_2 extends IntrinsicSubstitutor {

    private static final JniEnv_IsSameObject_2.Factory factory = new JniEnv_IsSameObject_2.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("IsSameObject", NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_IsSameObject_2(meta);
        }
    }

    private JniEnv_IsSameObject_2(Meta meta) {
    }

    public static final JniEnv_IsSameObject_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // Each handle must arrive as a Long for this cast to unbox it, and toIntExact throws
        // ArithmeticException for a value such as 2^31 instead of silently turning it into a
        // negative index.
        StaticObject ref1 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject ref2 = jniEnv.getHandles().get(Math.toIntExact((long) args[2]));
        return JniEnv.IsSameObject(ref1, ref2);
    }
}
