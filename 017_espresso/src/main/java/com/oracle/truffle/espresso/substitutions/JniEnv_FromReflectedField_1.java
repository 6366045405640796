/*
 * Adapts the native FromReflectedField entry to JniEnv.FromReflectedField. invoke resolves the
 * reflected-field handle into a StaticObject and returns JniEnv's long result unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_FromReflectedField_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("FromReflectedField", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_FromReflectedField_1(meta);
        }
    }

    private JniEnv_FromReflectedField_1(Meta meta) {
        
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        // Math.toIntExact throws ArithmeticException for a handle value outside int range before
        // any table lookup happens.
        StaticObject arg1 = jni.getHandles().get(Math.toIntExact((long)args[1]));
        // The long result is returned as is rather than wrapped in a local handle, which matches
        // the LONG return in the signature.
        return jni.FromReflectedField(arg1);
    }
}
