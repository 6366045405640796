/*
 * Adapts the native ExceptionOccurred entry. invoke asks JniEnv for the current object and hands
 * it back to native code as a newly created local handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_ExceptionOccurred_0 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("ExceptionOccurred", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER), 0, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_ExceptionOccurred_0(meta);
        }
    }

    private JniEnv_ExceptionOccurred_0(Meta meta) {
        
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        // The result is registered as a new local handle, and the int index is widened to long.
        // Each call therefore adds an entry to the local handle table.
        return (long)jni.getHandles().createLocal(jni.ExceptionOccurred());
    }
}
