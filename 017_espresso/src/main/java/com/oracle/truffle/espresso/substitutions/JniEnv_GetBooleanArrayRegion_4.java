/*
 * Bridges the native GetBooleanArrayRegion call to JniEnv. The singleton Factory declares a void
 * result and five parameters (env pointer, array object, two ints, pointer), and 4 equals the
 * count after env. invoke unpacks them in that order and forwards the resolved array, start,
 * length and buffer to JniEnv.GetBooleanArrayRegion.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetBooleanArrayRegion_4 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetBooleanArrayRegion", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.INT, NativeType.POINTER), 4, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetBooleanArrayRegion_4(meta);
        }
    }

    private JniEnv_GetBooleanArrayRegion_4(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // start and length are unboxed as given; no bounds check against the array happens in this
        // method.
        int start = (int) args[2];
        int length = (int) args[3];
        TruffleObject buffer = (TruffleObject) args[4];
        jniEnv.GetBooleanArrayRegion(array, start, length, buffer);
        // The signature returns VOID, so StaticObject.NULL is returned only to satisfy the Object
        // return type of invoke.
        return StaticObject.NULL;
    }
}
