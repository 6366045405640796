package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetBooleanField_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    private JniEnv_SetBooleanField_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final static class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("SetBooleanField",
                            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.BOOLEAN),
                            3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetBooleanField_3(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject receiver = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The field ID stays a full long, while the receiver handle in args[1] is narrowed to int.
        // A field ID above the int range therefore passes through unchanged.
        long fieldId = (long) args[2];
        // The BOOLEAN slot must arrive as a boxed Boolean for this cast to succeed.
        boolean value = (boolean) args[3];
        jniEnv.SetBooleanField(receiver, fieldId, value);
        return StaticObject.NULL;
    }
}
