/*
 * Implements JNI SetIntField for native callers: invoke resolves the target object from its
 * handle, unboxes the field id and int value, and hands all three to JniEnv.SetIntField.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetIntField_3 extends IntrinsicSubstitutor {

    /**
     * There is one Factory per class, created at class initialization and returned by getFactory;
     * each create call yields a new substitutor.
     */
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super(  "SetIntField",
                    NativeSignature.create(NativeType.VOID,  NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.INT),
                    3,
                    true   );
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetIntField_3(meta);
        }
    }

    private JniEnv_SetIntField_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((Long)args[1]));
        long fieldId = (Long) args[2];
        // The value slot must hold an Integer, matching the INT entry in the signature; a null
        // here fails on unboxing with NullPointerException.
        int value = (Integer) args[3];
        jniEnv.SetIntField(arg1, fieldId, value);
        return StaticObject.NULL;
    }
}
