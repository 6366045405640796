/*
 * Adapts the native DeleteLocalRef entry to JniEnv.DeleteLocalRef. invoke forwards the long
 * reference unchanged and returns StaticObject.NULL for the void result. Instances keep no state.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_DeleteLocalRef_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("DeleteLocalRef", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.LONG), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_DeleteLocalRef_1(meta);
        }
    }

    private JniEnv_DeleteLocalRef_1(Meta meta) {
        
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        // No lookup or Math.toIntExact check happens here, so JniEnv receives the native value
        // exactly, including values that do not fit in an int.
        long arg1 = (long)args[1];
        jni.DeleteLocalRef(arg1);
        return StaticObject.NULL;
    }
}
