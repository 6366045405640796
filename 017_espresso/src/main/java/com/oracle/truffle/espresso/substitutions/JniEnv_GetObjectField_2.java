/*
 * Serves the native GetObjectField call: invoke resolves the object handle, reads the field named
 * by the long field ID through JniEnv, and returns the field's value as a new local handle. The
 * nested Factory records the name and a signature that matches these argument positions.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetObjectField_2 extends IntrinsicSubstitutor {
    private static final JniEnv_GetObjectField_2.Factory factory;

    private JniEnv_GetObjectField_2(Meta meta) {
    }

    public static final JniEnv_GetObjectField_2.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        StaticObject object = (StaticObject)jni.getHandles().get(Math.toIntExact((Long)args[1]));
        // The field ID is used as the raw long from args[2] and is not looked up in the handle
        // table.
        long fieldId = (Long)args[2];
        return (long) jni.getHandles().createLocal(jni.GetObjectField(object, fieldId));
    }

    static {
        factory = new JniEnv_GetObjectField_2.Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetObjectField", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG),2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetObjectField_2(meta);
        }
    }
}
