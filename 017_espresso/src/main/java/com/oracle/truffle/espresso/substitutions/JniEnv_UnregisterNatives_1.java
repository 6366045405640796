/*
 * Forwards a native UnregisterNatives request for one class to JniEnv.UnregisterNatives. The class
 * arrives as a Long handle and is resolved through the handle table. The method's result is
 * returned directly for the INT return type. As in the other substitutors, one Factory is built
 * when the class loads and creates a new instance per create call.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_UnregisterNatives_1 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature is INT(POINTER, OBJECT). The 1 counts the class argument.
            super("UnregisterNatives", NativeSignature.create(NativeType.INT,  NativeType.POINTER,  NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_UnregisterNatives_1(meta);
        }
    }

    private JniEnv_UnregisterNatives_1(Meta meta) {};

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jni = (JniEnv) env;
        // Math.toIntExact throws ArithmeticException for a handle that does not fit an int, so no
        // lookup happens in that case.
        final StaticObject arg0 = jni.getHandles().get(Math.toIntExact((Long) args[1]));
        {
            // No handle wrapping is needed, because the return type is INT rather than OBJECT.
            return jni.UnregisterNatives(arg0);
        }
    }
}
