/*
 * Bridges the native JNI GetStaticMethodID entry point to JniEnv. The factory records the name and
 * native signature, and create makes an instance per Meta. invoke resolves the class handle and
 * passes the name and signature pointers through unchanged for JniEnv to read.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: "GetStaticMethodID".
 */
public final class JniEnv_GetStaticMethodID_3 extends IntrinsicSubstitutor {

    private static final JniEnv_GetStaticMethodID_3.Factory factory = new JniEnv_GetStaticMethodID_3.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The method id is returned as a LONG; the count 3 matches the class, name and
            // signature parameters after the env pointer.
            super("GetStaticMethodID", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStaticMethodID_3(meta);
        }
    }

    private JniEnv_GetStaticMethodID_3(Meta meta) {
    }

    public static final JniEnv_GetStaticMethodID_3.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // toIntExact throws ArithmeticException if the handle number does not fit in an int.
        StaticObject clazz = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The name and signature are native pointers kept as TruffleObject, so reading their
        // contents is left to JniEnv.GetStaticMethodID.
        TruffleObject name = (TruffleObject) args[2];
        TruffleObject signature = (TruffleObject) args[3];
        return jniEnv.GetStaticMethodID(clazz, name, signature);
    }
}
