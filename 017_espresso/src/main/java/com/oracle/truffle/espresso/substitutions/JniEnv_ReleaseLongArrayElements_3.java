/*
 * Adapts a native ReleaseLongArrayElements call to JniEnv. The nested Factory, held as a single
 * static instance, declares the void(pointer, object, pointer, int) signature and builds
 * substitutors on request. invoke then unpacks the boxed argument array, turns the object handle
 * into a StaticObject and forwards the element pointer and mode unchanged.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_ReleaseLongArrayElements_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new JniEnv_ReleaseLongArrayElements_3.Factory();

    private JniEnv_ReleaseLongArrayElements_3(Meta meta) {
    }

    public static final JniEnv_ReleaseLongArrayElements_3.Factory getFactory() {
        return factory;
    }

    public final static class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("ReleaseLongArrayElements",
                            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.INT),
                            3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_ReleaseLongArrayElements_3(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // args[0], the leading pointer slot, is not read here. args[1] must be a boxed Long;
        // Math.toIntExact narrows it to an int handle index and throws ArithmeticException for
        // values outside the int range, such as 2^31, before any lookup happens.
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject elems = (TruffleObject) args[2];
        int mode = (int) args[3];
        jniEnv.ReleaseLongArrayElements(array, elems, mode);
        return StaticObject.NULL;
    }
}
