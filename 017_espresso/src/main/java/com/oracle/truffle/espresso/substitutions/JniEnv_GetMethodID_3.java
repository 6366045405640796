/*
 * Routes the native GetMethodID call to JniEnv.GetMethodID, which yields the long method id
 * declared by the signature's LONG result. invoke resolves the class handle from args[1]. It
 * forwards the two pointer arguments in args[2] and args[3] as TruffleObjects, without reading
 * them here.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetMethodID_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The 3 counts the class object and the two pointers that follow the env pointer in
            // the native signature.
            super("GetMethodID", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER), 3, true);
        }
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetMethodID_3(meta);
        }
    }
    private JniEnv_GetMethodID_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject arg2 = (TruffleObject) args[2];
        TruffleObject arg3 = (TruffleObject) args[3];
        return jniEnv.GetMethodID(arg1, arg2, arg3);
    }
}
