/*
 * Serves JNI SetStaticByteField: invoke resolves the class handle at args[1] to a StaticObject,
 * unboxes the field id and byte value, and calls JniEnv.SetStaticByteField. It returns
 * StaticObject.NULL as the void result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetStaticByteField_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // The BYTE parameter fixes args[3] as a boxed Byte; invoke never reads args[0], the
            // leading POINTER, while the JniEnv itself arrives through env.
            super(  "SetStaticByteField",
                    NativeSignature.create(NativeType.VOID,  NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.BYTE),
                    3,
                    true   );
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetStaticByteField_3(meta);
        }
    }

    private JniEnv_SetStaticByteField_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((Long)args[1]));
        long fieldId = (Long) args[2];
        byte value = (Byte) args[3];
        jniEnv.SetStaticByteField(arg1, fieldId, value);
        return StaticObject.NULL;
    }
}
