package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetByteField_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    private JniEnv_SetByteField_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final static class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("SetByteField",
                            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.BYTE),
                            3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetByteField_3(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // A receiver handle outside the int range makes Math.toIntExact throw ArithmeticException,
        // so the field is left unwritten.
        StaticObject receiver = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long fieldId = (long) args[2];
        // The cast unboxes a Byte, so args[3] must hold that exact wrapper type. An Integer
        // carrying the same number would fail with ClassCastException.
        byte value = (byte) args[3];
        jniEnv.SetByteField(receiver, fieldId, value);
        return StaticObject.NULL;
    }
}
