/*
 * Adapts the JNI IsAssignableFrom call for the interpreter. A single shared Factory describes the
 * native signature and builds instances, and invoke turns the two incoming reference handles into
 * objects and hands the check to JniEnv. Its boolean result is returned unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_IsAssignableFrom_2 extends IntrinsicSubstitutor {

    private static final JniEnv_IsAssignableFrom_2.Factory factory = new JniEnv_IsAssignableFrom_2.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // The signature lists the env pointer and then two object references, and the count 2
            // matches those two references, which invoke reads from args[1] and args[2].
            super("IsAssignableFrom", NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_IsAssignableFrom_2(meta);
        }
    }

    private JniEnv_IsAssignableFrom_2(Meta meta) {
    }

    public static final JniEnv_IsAssignableFrom_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // Math.toIntExact throws ArithmeticException for a handle outside int range instead of
        // truncating it; a handle of 5L looks up index 5.
        StaticObject sub = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject sup = jniEnv.getHandles().get(Math.toIntExact((long) args[2]));
        return JniEnv.IsAssignableFrom(sub, sup);
    }
}
