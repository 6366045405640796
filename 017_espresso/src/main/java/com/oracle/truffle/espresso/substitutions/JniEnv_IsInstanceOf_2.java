/*
 * Bridges the JNI IsInstanceOf call into the interpreter. The shared Factory registers the
 * boolean-returning signature, and invoke resolves both handle arguments to objects before
 * delegating to JniEnv.IsInstanceOf.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_IsInstanceOf_2 extends IntrinsicSubstitutor {

    private static final JniEnv_IsInstanceOf_2.Factory factory = new JniEnv_IsInstanceOf_2.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("IsInstanceOf", NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_IsInstanceOf_2(meta);
        }
    }

    private JniEnv_IsInstanceOf_2(Meta meta) {
    }

    public static final JniEnv_IsInstanceOf_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // args[0] is not read here. The object handle sits at args[1] and the class handle at
        // args[2], each boxed as a Long, and toIntExact throws rather than wraps when a handle
        // exceeds int range.
        StaticObject obj = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject klass = jniEnv.getHandles().get(Math.toIntExact((long) args[2]));
        return JniEnv.IsInstanceOf(obj, klass);
    }
}
