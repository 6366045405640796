/*
 * Serves the native GetShortArrayRegion call: invoke resolves the array handle, reads the start
 * index, the length and the destination pointer, and lets JniEnv do the copy. The nested Factory
 * declares a VOID return and four parameters after the leading pointer.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetShortArrayRegion_4 extends IntrinsicSubstitutor {
    private static final JniEnv_GetShortArrayRegion_4.Factory factory = new JniEnv_GetShortArrayRegion_4.Factory();

    private JniEnv_GetShortArrayRegion_4(Meta meta) {
    }

    public static final JniEnv_GetShortArrayRegion_4.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        StaticObject array = (StaticObject)jni.getHandles().get(Math.toIntExact((Long)args[1]));
        int start = (Integer)args[2];
        // start and len arrive as Integer and unbox to int; this method does no range check of its
        // own.
        int len = (Integer)args[3];
        TruffleObject buf = (TruffleObject)args[4];
        jni.GetShortArrayRegion(array, start, len, buf);
        // invoke must return an Object, so StaticObject.NULL is returned for the VOID result.
        return StaticObject.NULL;
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetShortArrayRegion", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.INT, NativeType.POINTER), 4, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetShortArrayRegion_4(meta);
        }
    }
}
