package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_ReleasePrimitiveArrayCritical_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_ReleasePrimitiveArrayCritical_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final static class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // The count 3 equals the number of signature parameters after the leading pointer: the
            // array handle, the buffer pointer and the int mode.
            super("ReleasePrimitiveArrayCritical",
                            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.INT),
                            3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_ReleasePrimitiveArrayCritical_3(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject carray = (TruffleObject) args[2];
        int mode = (int) args[3];
        jniEnv.ReleasePrimitiveArrayCritical(array, carray, mode);
        // The signature returns VOID, so the value returned here is just StaticObject.NULL.
        return StaticObject.NULL;
    }
}
