/*
 * Answers a native Throw request by resolving the throwable handle and handing it, with the stored
 * Meta, to the static JniEnv.Throw. That method's result is returned for the INT return type. The
 * Meta is captured at construction so each invoke can supply it, and the single Factory builds one
 * such substitutor per create call.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_Throw_1 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    private final Meta meta;

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature is INT(POINTER, OBJECT). The 1 counts only the object after the env
            // pointer.
            super("Throw", NativeSignature.create(NativeType.INT,  NativeType.POINTER,  NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_Throw_1(meta);
        }
    }

    private JniEnv_Throw_1(Meta meta) {
        this.meta = meta;         
    };

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jni = (JniEnv) env;
        // The object handle in args[1] is a Long. Math.toIntExact throws ArithmeticException if it
        // exceeds the int range.
        final StaticObject arg0 = jni.getHandles().get(Math.toIntExact((Long) args[1]));
        {
            // The env is not passed on. The static call gets its context from meta.
            return JniEnv.Throw(arg0, meta);
        }
    }
}
