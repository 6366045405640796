/*
 * Bridges the native GetCharArrayElements call to JniEnv. The singleton Factory declares a pointer
 * result with env pointer, array object and pointer parameters. invoke converts the array handle
 * to a StaticObject, casts the last argument to TruffleObject and returns whatever
 * JniEnv.GetCharArrayElements yields.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetCharArrayElements_2 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetCharArrayElements", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetCharArrayElements_2(meta);
        }
    }

    /**
     * The Meta argument is ignored; the instance holds no fields, so any two instances behave
     * alike.
     */
    private JniEnv_GetCharArrayElements_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // Handles travel as long but the table is indexed by int, hence toIntExact, which throws
        // ArithmeticException rather than wrapping.
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject isCopy = (TruffleObject) args[2];
        return jniEnv.GetCharArrayElements(array, isCopy);
    }
}
