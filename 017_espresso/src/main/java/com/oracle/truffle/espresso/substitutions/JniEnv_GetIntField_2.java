/*
 * Maps the native GetIntField call onto JniEnv.GetIntField, whose int result matches the
 * signature's INT return. invoke resolves the object handle from args[1], reads the field id from
 * args[2] as a long, and delegates to GetIntField.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetIntField_2 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetIntField", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true);
        }
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetIntField_2(meta);
        }
    }
    private JniEnv_GetIntField_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // Math.toIntExact narrows the long handle and throws ArithmeticException if it does not
        // fit in an int.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long arg2 = (long) args[2];
        return jniEnv.GetIntField(arg1, arg2);
    }
}
