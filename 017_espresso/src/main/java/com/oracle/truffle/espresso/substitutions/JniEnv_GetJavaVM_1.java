/*
 * Forwards the native GetJavaVM call to JniEnv.GetJavaVM, whose int result matches the signature's
 * INT return. Unlike the object-taking entries, invoke does no handle lookup: its single argument
 * is a raw pointer passed on as a TruffleObject.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_GetJavaVM_1 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The 1 counts the lone pointer argument after the env pointer, which invoke reads as
            // args[1].
            super("GetJavaVM", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER), 1, true);
        }
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetJavaVM_1(meta);
        }
    }
    private JniEnv_GetJavaVM_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        TruffleObject arg1 = (TruffleObject) args[1];
        return jniEnv.GetJavaVM(arg1);
    }
}
