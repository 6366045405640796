/*
 * Serves the native GetPrimitiveArrayCritical call: invoke resolves the array handle, then passes
 * the array and the native pointer argument to JniEnv. JniEnv's result is returned unchanged as
 * the POINTER result. The nested Factory records OBJECT and POINTER as the two parameters after
 * the leading pointer.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetPrimitiveArrayCritical_2 extends IntrinsicSubstitutor {
    private static final JniEnv_GetPrimitiveArrayCritical_2.Factory factory = new JniEnv_GetPrimitiveArrayCritical_2.Factory();

    private JniEnv_GetPrimitiveArrayCritical_2(Meta meta) {
    }

    public static final JniEnv_GetPrimitiveArrayCritical_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        StaticObject array = (StaticObject)jni.getHandles().get(Math.toIntExact((Long)args[1]));
        // args[2] is the native pointer parameter. It is kept as a TruffleObject and not
        // converted, so JniEnv decides how to use it.
        TruffleObject interopResult = (TruffleObject)args[2];
        return jni.GetPrimitiveArrayCritical(array, interopResult);
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetPrimitiveArrayCritical", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetPrimitiveArrayCritical_2(meta);
        }
    }
}
