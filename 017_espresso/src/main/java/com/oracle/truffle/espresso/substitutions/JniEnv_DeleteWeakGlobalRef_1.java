/*
 * Adapts the native DeleteWeakGlobalRef entry to JniEnv.DeleteWeakGlobalRef. invoke forwards the
 * long reference unchanged and returns StaticObject.NULL for the void result. Instances keep no
 * state.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_DeleteWeakGlobalRef_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("DeleteWeakGlobalRef", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.LONG), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_DeleteWeakGlobalRef_1(meta);
        }
    }

    private JniEnv_DeleteWeakGlobalRef_1(Meta meta) {
        
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        // The reference is passed on as the raw long rather than resolved through getHandles, so
        // JniEnv receives exactly what native code supplied.
        long arg1 = (long)args[1];
        jni.DeleteWeakGlobalRef(arg1);
        return StaticObject.NULL;
    }
}
