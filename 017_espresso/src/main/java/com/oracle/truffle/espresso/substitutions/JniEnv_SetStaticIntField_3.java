/*
 * Forwards a native request to set a static int field to JniEnv.SetStaticIntField. The class
 * argument arrives as a Long handle and is turned into a StaticObject through the env's handle
 * table. The field id and int value are unboxed as they are. A shared Factory, built once at class
 * load, carries the name and signature and creates substitutors on demand. The call's VOID result
 * is returned as StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetStaticIntField_3 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature is VOID(POINTER, OBJECT, LONG, INT). The 3 counts the parameters after
            // the env pointer.
            super("SetStaticIntField", NativeSignature.create(NativeType.VOID,  NativeType.POINTER,  NativeType.OBJECT,  NativeType.LONG,  NativeType.INT), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetStaticIntField_3(meta);
        }
    }

    private JniEnv_SetStaticIntField_3(Meta meta) {};

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jni = (JniEnv) env;
        // args[0], the env pointer, is skipped. Index 1 holds the class handle, and a value
        // outside the int range throws ArithmeticException.
        final StaticObject arg0 = jni.getHandles().get(Math.toIntExact((Long) args[1]));
        final long arg1 = (long) args[2];
        // args[3] must be a boxed Integer. A Short or Long there fails the unboxing cast with
        // ClassCastException.
        final int arg2 = (int) args[3];
        {
            jni.SetStaticIntField(arg0, arg1, arg2);
            return StaticObject.NULL;
        }
    }
}
