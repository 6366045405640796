/*
 * Bridges the native JNI GetVersion entry point to JniEnv. The factory records the name and a
 * signature whose only parameter is the env pointer, and create builds an instance per Meta.
 * invoke ignores args and returns the int JniEnv reports.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

/**
 * Substitutor for method: "GetVersion" with signature ().
 */
public final class JniEnv_GetVersion_0 extends IntrinsicSubstitutor {

    private static final JniEnv_GetVersion_0.Factory factory = new JniEnv_GetVersion_0.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The count 0 reflects that no parameters follow the env pointer.
            super("GetVersion", NativeSignature.create(NativeType.INT, NativeType.POINTER), 0, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetVersion_0(meta);
        }
    }

    private JniEnv_GetVersion_0(Meta meta) {
    }

    public static final JniEnv_GetVersion_0.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // The args array is not read, since the only native argument is the env itself.
        return jniEnv.GetVersion();
    }
}
