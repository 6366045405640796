/*
 * Bridges a native NewString call: the Factory's signature is the env pointer, a pointer to the
 * characters and an int length, and invoke forwards the pointer and length to JniEnv.NewString and
 * returns the resulting string as a local handle number.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_NewString_2 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_NewString_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("NewString", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER, NativeType.INT), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_NewString_2(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // Unpack arguments
        JniEnv jniEnv = (JniEnv) env;
        final TruffleObject unicodeChars = (TruffleObject) args[1];
        // The length is passed along unchecked, so any range check on it, including zero or
        // negative values, happens inside JniEnv.NewString.
        int len = (int) args[2];

        return (long) jniEnv.getHandles().createLocal(jniEnv.NewString(unicodeChars, len));
    }
}
