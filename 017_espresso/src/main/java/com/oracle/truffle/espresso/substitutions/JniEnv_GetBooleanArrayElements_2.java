/*
 * Bridges the native GetBooleanArrayElements call to JniEnv. The singleton Factory declares a
 * pointer result and the parameters env pointer, array object and pointer. invoke unpacks the
 * arguments in that order and calls the JniEnv instance method with the resolved array.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetBooleanArrayElements_2 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetBooleanArrayElements", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetBooleanArrayElements_2(meta);
        }
    }

    /**
     * Meta is accepted but not kept, so instances carry no state and invoke depends only on its
     * arguments.
     */
    private JniEnv_GetBooleanArrayElements_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // Slot 0 is not read here. Slot 1 is narrowed with toIntExact, so an out-of-int-range
        // handle fails instead of wrapping to another entry.
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject isCopy = (TruffleObject) args[2];
        return jniEnv.GetBooleanArrayElements(array, isCopy);
    }
}
