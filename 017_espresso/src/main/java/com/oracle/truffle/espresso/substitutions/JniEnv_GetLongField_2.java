/*
 * Bridges the native GetLongField call to JniEnv.GetLongField, with the long result filling the
 * signature's LONG return. invoke resolves the object handle in args[1] and passes the long field
 * id from args[2] along unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetLongField_2 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetLongField", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true);
        }
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetLongField_2(meta);
        }
    }
    private JniEnv_GetLongField_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // For example, a handle of 5L becomes int 5 for the table lookup, while any value above
        // Integer.MAX_VALUE makes Math.toIntExact throw ArithmeticException.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long arg2 = (long) args[2];
        return jniEnv.GetLongField(arg1, arg2);
    }
}
