/*
 * Handles a native CallStaticFloatMethodVarargs call by converting its arguments and delegating to
 * JniEnv. The Factory pairs the name with a FLOAT-returning signature, and invoke performs the
 * conversion and returns the float from JniEnv.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallStaticFloatMethodVarargs_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("CallStaticFloatMethodVarargs",
                  NativeSignature.create(NativeType.FLOAT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                  3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_CallStaticFloatMethodVarargs_3(meta);
        }
    }

    private JniEnv_CallStaticFloatMethodVarargs_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] arguments) {
        JniEnv jniEnv = (JniEnv) env;
        // Index 1 carries an object handle as a boxed Long. Math.toIntExact throws
        // ArithmeticException when it exceeds the int range, for example for a value of 2^31.
        StaticObject guestReceiver = jniEnv.getHandles().get(Math.toIntExact((Long) arguments[1]));
        long methodID = (long) arguments[2];
        // The varargs entry is passed on as a TruffleObject without being read here.
        TruffleObject varargs = (TruffleObject) arguments[3];

        return jniEnv.CallStaticFloatMethodVarargs(guestReceiver, methodID, varargs);
    }
}
