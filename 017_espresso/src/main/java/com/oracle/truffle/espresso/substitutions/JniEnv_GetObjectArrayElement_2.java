/*
 * Serves the native GetObjectArrayElement call: invoke resolves the array handle to a
 * StaticObject, asks JniEnv for the element at the index, and returns that element as a new local
 * handle. The nested Factory carries the name and signature and builds instances per Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetObjectArrayElement_2 extends IntrinsicSubstitutor {
    private static final JniEnv_GetObjectArrayElement_2.Factory factory;

    private JniEnv_GetObjectArrayElement_2(Meta meta) {
    }

    public static final JniEnv_GetObjectArrayElement_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        // Math.toIntExact throws ArithmeticException when the Long handle is outside the int
        // range, for example 2147483648.
        StaticObject array = (StaticObject)jni.getHandles().get(Math.toIntExact((Long)args[1]));
        int index = ((Integer)args[2]).intValue();
        // Object results go back to native code as local handles, returned as a long.
        return (long) jni.getHandles().createLocal(jni.GetObjectArrayElement(array, index));
    }

    static {
        factory = new JniEnv_GetObjectArrayElement_2.Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetObjectArrayElement", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.INT),2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetObjectArrayElement_2(meta);
        }
    }
}
