package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_ReleaseStringUTFChars_2 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    private JniEnv_ReleaseStringUTFChars_2(Meta meta) {
    }

    /**
     * getFactory returns the same Factory object on every call; it is created once during class
     * initialization.
     */
    public static final Factory getFactory() {
        return factory;
    }

    public final static class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("ReleaseStringUTFChars",
                            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER),
                            2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_ReleaseStringUTFChars_2(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject string = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The cast needs a TruffleObject in args[2]. Anything else raises ClassCastException
        // before JniEnv is reached.
        TruffleObject utf = (TruffleObject) args[2];
        jniEnv.ReleaseStringUTFChars(string, utf);
        return StaticObject.NULL;
    }
}
