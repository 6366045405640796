/*
 * Implements JNI SetStaticBooleanField by unboxing the handle, field id and boolean from args and
 * delegating to JniEnv.SetStaticBooleanField, with one shared Factory carrying the native
 * signature.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetStaticBooleanField_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super(  "SetStaticBooleanField",
                    NativeSignature.create(NativeType.VOID,  NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.BOOLEAN),
                    3,
                    true   );
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetStaticBooleanField_3(meta);
        }
    }

    private JniEnv_SetStaticBooleanField_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // For static fields the JNI handle names the class rather than an instance, yet it is
        // resolved exactly as in the instance setters.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((Long)args[1]));
        long fieldId = (Long) args[2];
        // A null in this slot throws NullPointerException on unboxing before JniEnv is reached.
        boolean value = (Boolean) args[3];
        jniEnv.SetStaticBooleanField(arg1, fieldId, value);
        return StaticObject.NULL;
    }
}
