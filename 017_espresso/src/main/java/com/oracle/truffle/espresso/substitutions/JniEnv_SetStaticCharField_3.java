/*
 * Carries JNI SetStaticCharField into JniEnv. The shared Factory supplies the signature and
 * creates substitutors, and invoke turns the class handle into a StaticObject, unboxes the field
 * id and char, then delegates the write.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetStaticCharField_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super(  "SetStaticCharField",
                    NativeSignature.create(NativeType.VOID,  NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.CHAR),
                    3,
                    true   );
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetStaticCharField_3(meta);
        }
    }

    private JniEnv_SetStaticCharField_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // toIntExact throws for handles outside int range, for example 2147483648L, so no field is
        // written in that case.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((Long)args[1]));
        long fieldId = (Long) args[2];
        // The CHAR slot arrives boxed as Character; any other box type fails the cast.
        char value = (Character) args[3];
        jniEnv.SetStaticCharField(arg1, fieldId, value);
        return StaticObject.NULL;
    }
}
