/*
 * Bridges a native NewStringUTF call into JniEnv: the Factory records a signature of env pointer
 * plus one pointer, and invoke passes that pointer through as a TruffleObject, lets
 * JniEnv.NewStringUTF build the string, and returns it as a local handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_NewStringUTF_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_NewStringUTF_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("NewStringUTF", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_NewStringUTF_1(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // Unpack arguments
        JniEnv jniEnv = (JniEnv) env;
        // The pointer is not read here but passed on untouched, so decoding the bytes, and any
        // handling of a null pointer, is left to JniEnv.NewStringUTF.
        final TruffleObject utf = (TruffleObject) args[1];

        return (long) jniEnv.getHandles().createLocal(jniEnv.NewStringUTF(utf));
    }
}
