/*
 * Bridges the native GetBooleanField call to JniEnv. The singleton Factory declares a boolean
 * result with env pointer, object and long parameters. invoke resolves the object handle and
 * passes the long unchanged as the offset to JniEnv.GetBooleanField.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetBooleanField_2 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetBooleanField", NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetBooleanField_2(meta);
        }
    }

    private JniEnv_GetBooleanField_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject object = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // Unlike the handle in slot 1, the offset stays a full long, so no toIntExact range check
        // applies to it.
        long offset = (long) args[2];
        return jniEnv.GetBooleanField(object, offset);
    }
}
