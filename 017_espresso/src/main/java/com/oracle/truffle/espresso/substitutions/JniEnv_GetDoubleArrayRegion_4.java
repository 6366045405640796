/*
 * Bridges the native GetDoubleArrayRegion call to JniEnv. The singleton Factory declares a void
 * result with env pointer, array object, two ints and a pointer. invoke reads slots 1 to 4 in
 * signature order, resolving only the array handle, and forwards everything to
 * JniEnv.GetDoubleArrayRegion.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetDoubleArrayRegion_4 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The 4 matches the parameters after env: array, start, length and buffer.
            super("GetDoubleArrayRegion", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.INT, NativeType.POINTER), 4, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetDoubleArrayRegion_4(meta);
        }
    }

    private JniEnv_GetDoubleArrayRegion_4(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // toIntExact turns the long handle into the int index, throwing ArithmeticException
        // instead of wrapping on overflow.
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // start and length must arrive as boxed Integer values; they are forwarded with no bounds
        // check in this method.
        int start = (int) args[2];
        int length = (int) args[3];
        TruffleObject buffer = (TruffleObject) args[4];
        jniEnv.GetDoubleArrayRegion(array, start, length, buffer);
        // With a VOID signature there is no result, so StaticObject.NULL fills invoke's Object
        // return.
        return StaticObject.NULL;
    }
}
