/*
 * Bridges a native NewWeakGlobalRef call: the Factory declares a LONG return and a single LONG
 * argument after the env pointer, and invoke hands that raw long straight to
 * JniEnv.NewWeakGlobalRef.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_NewWeakGlobalRef_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_NewWeakGlobalRef_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("NewWeakGlobalRef", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.LONG), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_NewWeakGlobalRef_1(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // Unpack arguments
        JniEnv jniEnv = (JniEnv) env;
        // Unlike the substitutions that take objects, the reference stays a raw long here: no
        // handle lookup or toIntExact conversion is done, and the result goes back as is, without
        // createLocal.
        long obj = (long) args[1];

        return jniEnv.NewWeakGlobalRef(obj);
    }
}
