/*
 * Adapts the native ExceptionCheck entry, which takes only the environment pointer, to
 * JniEnv.ExceptionCheck. The boolean result goes back unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_ExceptionCheck_0 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("ExceptionCheck", NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER), 0, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_ExceptionCheck_0(meta);
        }
    }

    private JniEnv_ExceptionCheck_0(Meta meta) {
        
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        // No argument in args is read, because the signature declares nothing after the leading
        // pointer.
        return jni.ExceptionCheck();
    }
}
