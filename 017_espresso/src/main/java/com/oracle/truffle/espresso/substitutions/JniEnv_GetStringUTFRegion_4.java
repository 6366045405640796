/*
 * Bridges the native JNI GetStringUTFRegion entry point to JniEnv. The factory records the name
 * and a void native signature, and create builds an instance per Meta. invoke resolves the string
 * handle, reads the start and length, and lets JniEnv write the UTF form of that range into the
 * buffer.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: "GetStringUTFRegion".
 */
public final class JniEnv_GetStringUTFRegion_4 extends IntrinsicSubstitutor {

    private static final JniEnv_GetStringUTFRegion_4.Factory factory = new JniEnv_GetStringUTFRegion_4.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The VOID result comes first; the count 4 matches the string, start, length and
            // buffer after the env pointer.
            super("GetStringUTFRegion", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.INT, NativeType.POINTER), 4, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStringUTFRegion_4(meta);
        }
    }

    private JniEnv_GetStringUTFRegion_4(Meta meta) {
    }

    public static final JniEnv_GetStringUTFRegion_4.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // toIntExact throws ArithmeticException when the handle number cannot be an int.
        StaticObject str = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // These parameters are native INT, so they arrive as Integer and need no narrowing check,
        // unlike the handle.
        int start = (int) args[2];
        int len = (int) args[3];
        TruffleObject buf = (TruffleObject) args[4];
        jniEnv.GetStringUTFRegion(str, start, len, buf);
        // A void native call still needs an Object from invoke, so StaticObject.NULL stands in as
        // the result.
        return StaticObject.NULL;
    }
}
