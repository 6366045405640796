/*
 * Adapts the native ExceptionClear entry to JniEnv.ExceptionClear. It reads no arguments and
 * returns StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_ExceptionClear_0 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("ExceptionClear", NativeSignature.create(NativeType.VOID, NativeType.POINTER), 0, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_ExceptionClear_0(meta);
        }
    }

    private JniEnv_ExceptionClear_0(Meta meta) {
        
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        jni.ExceptionClear();
        // Reached only if ExceptionClear returns normally; StaticObject.NULL stands in for the
        // missing return value.
        return StaticObject.NULL;
    }
}
