/*
 * Implements JNI SetObjectArrayElement: invoke resolves both the array and the stored element from
 * handles and unboxes the int index. It then delegates the store to JniEnv, returning
 * StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetObjectArrayElement_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super(  "SetObjectArrayElement",
                    NativeSignature.create(NativeType.VOID,  NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.OBJECT),
                    3,
                    true   );
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetObjectArrayElement_3(meta);
        }
    }

    private JniEnv_SetObjectArrayElement_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((Long)args[1]));
        // The index is not range-checked in this method.
        int index = (Integer) args[2];
        StaticObject value = jniEnv.getHandles().get(Math.toIntExact((Long)args[3]));
        jniEnv.SetObjectArrayElement(arg1, index, value);
        return StaticObject.NULL;
    }
}
