/*
 * Routes the native GetFieldID call into JniEnv.GetFieldID and hands back the long field id that
 * the signature's LONG result declares. invoke resolves the class handle in args[1] through the
 * handle table. It passes the two pointer arguments in args[2] and args[3] on untouched as
 * TruffleObjects.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetFieldID_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetFieldID", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER), 3, true);
        }
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetFieldID_3(meta);
        }
    }
    private JniEnv_GetFieldID_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // Handles arrive as long values. Math.toIntExact throws ArithmeticException for a value
        // such as 2147483648 rather than truncating it to a negative index for the lookup.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject arg2 = (TruffleObject) args[2];
        TruffleObject arg3 = (TruffleObject) args[3];
        return jniEnv.GetFieldID(arg1, arg2, arg3);
    }
}
