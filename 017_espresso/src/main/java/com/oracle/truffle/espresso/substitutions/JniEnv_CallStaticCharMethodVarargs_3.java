/*
 * Bridges a native CallStaticCharMethodVarargs call into JniEnv. invoke turns the raw argument
 * array into a guest object, a method ID and a varargs object, then returns the char produced by
 * JniEnv.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallStaticCharMethodVarargs_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("CallStaticCharMethodVarargs",
                  NativeSignature.create(NativeType.CHAR, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                  3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_CallStaticCharMethodVarargs_3(meta);
        }
    }

    private JniEnv_CallStaticCharMethodVarargs_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] arguments) {
        JniEnv jniEnv = (JniEnv) env;
        // Argument 0 is skipped because the environment is supplied separately as env. Index 1
        // holds the object handle as a boxed Long, narrowed with toIntExact so that an
        // out-of-range value throws.
        StaticObject guestReceiver = jniEnv.getHandles().get(Math.toIntExact((Long) arguments[1]));
        long methodID = (long) arguments[2];
        TruffleObject varargs = (TruffleObject) arguments[3];

        // The char result is returned boxed, matching the CHAR return type declared in the
        // signature.
        return jniEnv.CallStaticCharMethodVarargs(guestReceiver, methodID, varargs);
    }
}
