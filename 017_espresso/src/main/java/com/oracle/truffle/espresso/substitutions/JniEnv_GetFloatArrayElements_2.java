/*
 * Connects the native GetFloatArrayElements entry to JniEnv.GetFloatArrayElements, whose result
 * goes back through the POINTER return slot. The singleton Factory supplies the name and
 * signature. invoke turns the array handle in args[1] into a StaticObject, while the trailing
 * pointer in args[2] goes through unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetFloatArrayElements_2 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The 2 counts the arguments after the env pointer: the array object and the trailing
            // pointer, read as args[1] and args[2].
            super("GetFloatArrayElements", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true);
        }
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetFloatArrayElements_2(meta);
        }
    }
    private JniEnv_GetFloatArrayElements_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject arg2 = (TruffleObject) args[2];
        return jniEnv.GetFloatArrayElements(arg1, arg2);
    }
}
