/*
 * Bridges the native GetByteField call to JniEnv. The singleton Factory declares a byte result
 * with env pointer, object and long parameters. invoke resolves the object handle and hands the
 * long, as the offset, to JniEnv.GetByteField, returning its result directly.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetByteField_2 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetByteField", NativeSignature.create(NativeType.BYTE, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetByteField_2(meta);
        }
    }

    private JniEnv_GetByteField_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // A handle of 7L becomes int 7 for the lookup; a value outside int range throws
        // ArithmeticException before any field is read.
        StaticObject object = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The offset is passed through as the full long without narrowing.
        long offset = (long) args[2];
        return jniEnv.GetByteField(object, offset);
    }
}
