/*
 * Bridges the native GetArrayLength call to the Java-side JniEnv. The singleton Factory declares
 * the native name and a signature of an int result with an env pointer and an object parameter.
 * create builds an instance, and invoke resolves the object handle and delegates to the static
 * JniEnv.GetArrayLength.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetArrayLength_1 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetArrayLength", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetArrayLength_1(meta);
        }
    }

    private JniEnv_GetArrayLength_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // args[1] arrives as a boxed long handle. Math.toIntExact throws ArithmeticException for
        // values past int range, such as 2147483648L, instead of truncating them before the handle
        // table lookup.
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        return JniEnv.GetArrayLength(array);
    }
}
