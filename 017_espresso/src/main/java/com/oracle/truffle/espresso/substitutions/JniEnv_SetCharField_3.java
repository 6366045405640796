package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetCharField_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    /**
     * Meta is accepted only to satisfy the factory's create call; it is not kept.
     */
    private JniEnv_SetCharField_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final static class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("SetCharField",
                            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.CHAR),
                            3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetCharField_3(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject receiver = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long fieldId = (long) args[2];
        // args[3] must be a boxed Character, since the cast performs no numeric conversion from
        // other wrappers.
        char value = (char) args[3];
        jniEnv.SetCharField(receiver, fieldId, value);
        return StaticObject.NULL;
    }
}
