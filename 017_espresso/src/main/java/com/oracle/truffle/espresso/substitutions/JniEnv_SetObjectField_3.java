/*
 * Stores a reference into an instance field for JNI SetObjectField. Both the receiver and the new
 * value arrive as handles and are resolved to StaticObjects, while the field id stays a raw long
 * passed to JniEnv.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetObjectField_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super(  "SetObjectField",
                    NativeSignature.create(NativeType.VOID,  NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.OBJECT),
                    3,
                    true   );
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetObjectField_3(meta);
        }
    }

    private JniEnv_SetObjectField_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((Long)args[1]));
        long fieldId = (Long) args[2];
        // Unlike the primitive setters, the value slot is a handle, so it takes the same
        // toIntExact and lookup path as args[1], and each can throw ArithmeticException on its own
        // for an out-of-range handle.
        StaticObject value = jniEnv.getHandles().get(Math.toIntExact((Long)args[3]));
        jniEnv.SetObjectField(arg1, fieldId, value);
        return StaticObject.NULL;
    }
}
