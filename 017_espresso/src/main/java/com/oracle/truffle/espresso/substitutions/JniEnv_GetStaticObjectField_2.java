/*
 * Bridges the native JNI GetStaticObjectField entry point to JniEnv. The factory records the name
 * and native signature, and create builds an instance per Meta. invoke reads the static object
 * value and hands it back to native code as a new local handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

/**
 * Substitutor for method: "GetStaticObjectField".
 */
public final class JniEnv_GetStaticObjectField_2 extends IntrinsicSubstitutor {

    private static final JniEnv_GetStaticObjectField_2.Factory factory = new JniEnv_GetStaticObjectField_2.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The OBJECT result and the class parameter both cross the boundary as handle numbers
            // rather than direct references.
            super("GetStaticObjectField", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetStaticObjectField_2(meta);
        }
    }

    private JniEnv_GetStaticObjectField_2(Meta meta) {
    }

    public static final JniEnv_GetStaticObjectField_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // toIntExact throws ArithmeticException when the handle number exceeds the int range.
        StaticObject klass = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long fieldId = (long) args[2];
        // The field value is registered with createLocal and its int index widened to long,
        // because native code receives objects only as handle numbers.
        return (long) jniEnv.getHandles().createLocal(jniEnv.GetStaticObjectField(klass, fieldId));
    }
}
