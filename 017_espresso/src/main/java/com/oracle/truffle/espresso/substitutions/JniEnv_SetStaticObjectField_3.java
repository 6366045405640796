/*
 * Sets a static reference field through JniEnv.SetStaticObjectField on behalf of a native caller.
 * Both the class and the new value arrive as Long handles, and each is resolved through the same
 * handle table before the call. The field id is passed through as a long. One Factory, created
 * when the class loads, records the name and signature. invoke returns StaticObject.NULL for the
 * VOID result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetStaticObjectField_3 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // OBJECT appears twice: once for the class and once for the value. The 3 counts the
            // class, the field id and the value.
            super("SetStaticObjectField", NativeSignature.create(NativeType.VOID,  NativeType.POINTER,  NativeType.OBJECT,  NativeType.LONG,  NativeType.OBJECT), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetStaticObjectField_3(meta);
        }
    }

    private JniEnv_SetStaticObjectField_3(Meta meta) {};

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jni = (JniEnv) env;
        // Each OBJECT argument is a Long handle index. One that does not fit an int makes
        // Math.toIntExact throw ArithmeticException.
        final StaticObject arg0 = jni.getHandles().get(Math.toIntExact((Long) args[1]));
        final long arg1 = (long) args[2];
        // The value is resolved the same way as the class. The handle table, not this code,
        // decides what a given index yields.
        final StaticObject arg2 = jni.getHandles().get(Math.toIntExact((Long) args[3]));
        {
            jni.SetStaticObjectField(arg0, arg1, arg2);
            return StaticObject.NULL;
        }
    }
}
