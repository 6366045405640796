package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetBooleanArrayRegion_4 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_SetBooleanArrayRegion_4(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final static class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("SetBooleanArrayRegion",
                            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.INT, NativeType.POINTER),
                            4, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetBooleanArrayRegion_4(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        int start = (int) args[2];
        // start and len reach JniEnv without any range check in this method. For example, start 8
        // and len 4 on a ten-element array are passed on as given.
        int len = (int) args[3];
        TruffleObject buf = (TruffleObject) args[4];
        jniEnv.SetBooleanArrayRegion(array, start, len, buf);
        return StaticObject.NULL;
    }
}
