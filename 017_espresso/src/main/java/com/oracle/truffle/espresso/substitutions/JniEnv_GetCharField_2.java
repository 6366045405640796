/*
 * Bridges the native GetCharField call to JniEnv. The singleton Factory declares a char result
 * with env pointer, object and long parameters. invoke resolves the object handle from slot 1 and
 * forwards the long in slot 2 as the offset to JniEnv.GetCharField.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetCharField_2 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetCharField", NativeSignature.create(NativeType.CHAR, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetCharField_2(meta);
        }
    }

    private JniEnv_GetCharField_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // The handle is narrowed with toIntExact, for example 12L to 12; a value past int range
        // throws ArithmeticException.
        StaticObject object = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The offset keeps its full long width; only the handle is narrowed.
        long offset = (long) args[2];
        return jniEnv.GetCharField(object, offset);
    }
}
