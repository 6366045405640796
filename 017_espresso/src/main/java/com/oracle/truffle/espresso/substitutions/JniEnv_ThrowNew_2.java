/*
 * Handles a native ThrowNew request by resolving the class handle and passing it, the raw pointer
 * argument and the stored Meta to the static JniEnv.ThrowNew. That method's result is returned for
 * the INT return type. Unlike the setters, this substitutor keeps the Meta given to its Factory's
 * create, because the static call needs it and cannot reach it through the env.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_ThrowNew_2 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    /**
     * Set once in the constructor and read by invoke on every call.
     */
    private final Meta meta;

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature is INT(POINTER, OBJECT, POINTER). The 2 counts the class and the
            // second pointer.
            super("ThrowNew", NativeSignature.create(NativeType.INT,  NativeType.POINTER,  NativeType.OBJECT,  NativeType.POINTER), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_ThrowNew_2(meta);
        }
    }

    private JniEnv_ThrowNew_2(Meta meta) {
        this.meta = meta;         
    };

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jni = (JniEnv) env;
        // The class handle in args[1] must be a Long that fits an int.
        final StaticObject arg0 = jni.getHandles().get(Math.toIntExact((Long) args[1]));
        // The second pointer is passed on as a TruffleObject without being converted here, so
        // args[2] must already be one.
        final TruffleObject arg1 = (TruffleObject) args[2];
        {
            // The env is only used for the handle lookup. The call itself is static and gets its
            // context from meta.
            return JniEnv.ThrowNew(arg0, arg1, meta);
        }
    }
}
