/*
 * Adapts the native DeleteGlobalRef entry to JniEnv.DeleteGlobalRef. invoke passes the long
 * reference straight through and returns StaticObject.NULL for the void result. Instances keep no
 * state.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_DeleteGlobalRef_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("DeleteGlobalRef", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.LONG), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_DeleteGlobalRef_1(meta);
        }
    }

    private JniEnv_DeleteGlobalRef_1(Meta meta) {
        
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        // The reference stays a raw long with no handle-table lookup or int narrowing, so JniEnv
        // receives exactly the value native code passed.
        long arg1 = (long)args[1];
        jni.DeleteGlobalRef(arg1);
        return StaticObject.NULL;
    }
}
