/*
 * Serves the native GetStaticFloatField call: the handle is resolved, the raw long field ID is
 * passed along, and JniEnv's value is returned directly as the FLOAT result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetStaticFloatField_2 extends IntrinsicSubstitutor {
    private static final JniEnv_GetStaticFloatField_2.Factory factory = new JniEnv_GetStaticFloatField_2.Factory();

    private JniEnv_GetStaticFloatField_2(Meta meta) {
    }

    public static final JniEnv_GetStaticFloatField_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        StaticObject clazz = (StaticObject)jni.getHandles().get(Math.toIntExact((Long)args[1]));
        long fieldId = (Long)args[2];
        return jni.GetStaticFloatField(clazz, fieldId);
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // NativeSignature.create takes the return type first and then the parameters: the
            // leading POINTER, the OBJECT handle read from args[1] and the LONG field ID read from
            // args[2].
            super("GetStaticFloatField", NativeSignature.create(NativeType.FLOAT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG),2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStaticFloatField_2(meta);
        }
    }
}
