/*
 * Routes a native request to set a static long field into JniEnv.SetStaticLongField. invoke
 * resolves the class handle from args[1] through the handle table, takes the field id from args[2]
 * and the value from args[3], and returns StaticObject.NULL because the signature is VOID. The
 * single Factory is made in the static initializer and hands out a new substitutor from each
 * create call.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetStaticLongField_3 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // LONG appears twice: the first is the field id and the second is the value being
            // stored. The 3 counts both of them plus the class.
            super("SetStaticLongField", NativeSignature.create(NativeType.VOID,  NativeType.POINTER,  NativeType.OBJECT,  NativeType.LONG,  NativeType.LONG), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetStaticLongField_3(meta);
        }
    }

    private JniEnv_SetStaticLongField_3(Meta meta) {};

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jni = (JniEnv) env;
        // Math.toIntExact rejects a handle that does not fit an int, so an out-of-range Long
        // throws ArithmeticException here.
        final StaticObject arg0 = jni.getHandles().get(Math.toIntExact((Long) args[1]));
        // The field id and the value are both longs, so their positions must not be swapped.
        final long arg1 = (long) args[2];
        // args[3] must be a boxed Long.
        final long arg2 = (long) args[3];
        {
            jni.SetStaticLongField(arg0, arg1, arg2);
            return StaticObject.NULL;
        }
    }
}
