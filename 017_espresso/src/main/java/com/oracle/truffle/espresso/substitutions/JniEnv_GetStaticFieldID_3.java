/*
 * Serves the native GetStaticFieldID call: invoke resolves the handle in args[1], keeps the name
 * and signature arguments as native pointers, and returns the LONG field ID that JniEnv computes.
 * The static field getters in this package take a long field ID of that kind as their args[2].
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetStaticFieldID_3 extends IntrinsicSubstitutor {
    private static final JniEnv_GetStaticFieldID_3.Factory factory = new JniEnv_GetStaticFieldID_3.Factory();

    private JniEnv_GetStaticFieldID_3(Meta meta) {
    }

    public static final JniEnv_GetStaticFieldID_3.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        StaticObject clazz = (StaticObject)jni.getHandles().get(Math.toIntExact((Long)args[1]));
        TruffleObject interopName = (TruffleObject)args[2];
        // Both arguments arrive as TruffleObject pointers and are passed on without being read
        // here; reading them is left to JniEnv.
        TruffleObject interopSignature = (TruffleObject)args[3];
        return jni.GetStaticFieldID(clazz, interopName, interopSignature);
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetStaticFieldID", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER),3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStaticFieldID_3(meta);
        }
    }
}
