package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetByteArrayRegion_4 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_SetByteArrayRegion_4(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final static class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // Count 4 corresponds to the array handle, start, length and buffer, the parameters
            // that follow the leading pointer.
            super("SetByteArrayRegion",
                            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.INT, NativeType.POINTER),
                            4, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetByteArrayRegion_4(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        int start = (int) args[2];
        // Neither bounds nor buffer size are checked here; len 0 is forwarded like any other
        // value.
        int len = (int) args[3];
        TruffleObject buf = (TruffleObject) args[4];
        jniEnv.SetByteArrayRegion(array, start, len, buf);
        return StaticObject.NULL;
    }
}
