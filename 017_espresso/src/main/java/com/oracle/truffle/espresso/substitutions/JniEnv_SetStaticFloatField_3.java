/*
 * Maps a native request to set a static float field onto JniEnv.SetStaticFloatField. invoke
 * resolves the class handle in args[1] through the handle table, reads the field id and value
 * without conversion, and returns StaticObject.NULL for the VOID result. The single Factory is
 * created in the static initializer. getFactory returns that same instance on every call, while
 * create builds a new substitutor each time.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetStaticFloatField_3 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // Parameters after the return type are env pointer, class, field id and float value.
            // The count 3 leaves out the env pointer.
            super("SetStaticFloatField", NativeSignature.create(NativeType.VOID,  NativeType.POINTER,  NativeType.OBJECT,  NativeType.LONG,  NativeType.FLOAT), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetStaticFloatField_3(meta);
        }
    }

    private JniEnv_SetStaticFloatField_3(Meta meta) {};

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jni = (JniEnv) env;
        // Object arguments arrive as Long handle indices. A value outside the int range makes
        // Math.toIntExact throw before any lookup.
        final StaticObject arg0 = jni.getHandles().get(Math.toIntExact((Long) args[1]));
        final long arg1 = (long) args[2];
        // Unboxing cast: args[3] must hold a Float. A Double, even one with the same value, throws
        // ClassCastException instead of narrowing.
        final float arg2 = (float) args[3];
        {
            // The field id is passed through unchanged, so it must be one that JniEnv accepts for
            // a static float field.
            jni.SetStaticFloatField(arg0, arg1, arg2);
            return StaticObject.NULL;
        }
    }
}
