/*
 * Bridges the native GetCharArrayRegion call to JniEnv. The singleton Factory declares a void
 * result and the parameters env pointer, array object, two ints and a pointer. invoke unpacks
 * slots 1 to 4 in that order and delegates to JniEnv.GetCharArrayRegion.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetCharArrayRegion_4 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The trailing 4 counts the parameters after the env pointer: array, start, length and
            // buffer.
            super("GetCharArrayRegion", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.INT, NativeType.POINTER), 4, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetCharArrayRegion_4(meta);
        }
    }

    private JniEnv_GetCharArrayRegion_4(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // Slots 2 and 3 must hold boxed Integer values; they are passed on with no range check
        // here.
        int start = (int) args[2];
        int length = (int) args[3];
        TruffleObject buffer = (TruffleObject) args[4];
        jniEnv.GetCharArrayRegion(array, start, length, buffer);
        // VOID in the signature means nothing is returned natively; StaticObject.NULL only
        // satisfies invoke's Object type.
        return StaticObject.NULL;
    }
}
