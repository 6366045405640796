package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_ReleaseShortArrayElements_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_ReleaseShortArrayElements_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final static class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("ReleaseShortArrayElements",
                            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.INT),
                            3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_ReleaseShortArrayElements_3(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject elems = (TruffleObject) args[2];
        // The int cast needs args[3] to hold an Integer. Any other boxed type fails with
        // ClassCastException, so the release is never forwarded.
        int mode = (int) args[3];
        jniEnv.ReleaseShortArrayElements(array, elems, mode);
        return StaticObject.NULL;
    }
}
