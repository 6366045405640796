/*
 * Adapts the native FromReflectedMethod entry to JniEnv.FromReflectedMethod. invoke resolves the
 * reflected-method handle into a StaticObject and returns JniEnv's long result unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_FromReflectedMethod_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("FromReflectedMethod", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_FromReflectedMethod_1(meta);
        }
    }

    private JniEnv_FromReflectedMethod_1(Meta meta) {
        
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        // A handle value outside int range fails with ArithmeticException from Math.toIntExact
        // instead of being truncated.
        StaticObject arg1 = jni.getHandles().get(Math.toIntExact((long)args[1]));
        // No local handle is created here. The long from JniEnv goes straight back, which matches
        // the LONG return in the signature.
        return jni.FromReflectedMethod(arg1);
    }
}
