/*
 * Adapts the native EnsureLocalCapacity entry to a static JniEnv method. invoke reads the int
 * capacity and returns whatever the static method returns for the INT result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_EnsureLocalCapacity_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("EnsureLocalCapacity", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.INT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_EnsureLocalCapacity_1(meta);
        }
    }

    private JniEnv_EnsureLocalCapacity_1(Meta meta) {
        
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // The capacity is unboxed straight from args[1]. A value boxed as anything other than
        // Integer fails here with ClassCastException.
        int arg1 = (int)args[1];
        // The call is static, so the env parameter is never cast or read in this adapter.
        return JniEnv.EnsureLocalCapacity(arg1);
    }
}
