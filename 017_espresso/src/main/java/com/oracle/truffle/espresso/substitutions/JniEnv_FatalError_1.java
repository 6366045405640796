/*
 * Adapts the native FatalError entry to JniEnv.FatalError. invoke passes the message pointer
 * through as a TruffleObject and returns StaticObject.NULL if the call comes back.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_FatalError_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("FatalError", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.POINTER), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_FatalError_1(meta);
        }
    }

    private JniEnv_FatalError_1(Meta meta) {
        
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        // The message stays a TruffleObject pointer. Any reading of its contents happens inside
        // JniEnv.FatalError, not here.
        TruffleObject arg1 = (TruffleObject)args[1];
        jni.FatalError(arg1);
        // Reached only if FatalError returns normally.
        return StaticObject.NULL;
    }
}
