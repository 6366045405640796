/*
 * Bridges the native GetFloatField call to JniEnv.GetFloatField, and the float result fills the
 * signature's FLOAT return. invoke casts the env to JniEnv and looks up the object handle from
 * args[1]. It then forwards that object together with the long field id from args[2].
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetFloatField_2 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetFloatField", NativeSignature.create(NativeType.FLOAT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true);
        }
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetFloatField_2(meta);
        }
    }
    private JniEnv_GetFloatField_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // The handle is narrowed with Math.toIntExact, so a value outside int range fails with
        // ArithmeticException before any lookup.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long arg2 = (long) args[2];
        return jniEnv.GetFloatField(arg1, arg2);
    }
}
