/*
 * Bridges a native ReleaseDoubleArrayElements call: the Factory declares a VOID return and three
 * arguments after the env pointer, an array handle, an elements pointer and an int mode. invoke
 * resolves the array handle and forwards it with the pointer and mode to
 * JniEnv.ReleaseDoubleArrayElements.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_ReleaseDoubleArrayElements_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_ReleaseDoubleArrayElements_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("ReleaseDoubleArrayElements", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.INT), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_ReleaseDoubleArrayElements_3(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // Unpack arguments
        JniEnv jniEnv = (JniEnv) env;
        // Math.toIntExact throws ArithmeticException for a handle outside int range, so no
        // truncated index reaches the handle lookup.
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        final TruffleObject elems = (TruffleObject) args[2];
        int mode = (int) args[3];

        jniEnv.ReleaseDoubleArrayElements(array, elems, mode);
        // invoke must still return an Object for the VOID native signature, so StaticObject.NULL
        // stands in for the absent result.
        return StaticObject.NULL;
    }
}
