/*
 * Turns a native request to set a static double field into a call on JniEnv. invoke unboxes the
 * argument array, resolves the class handle through the handle table and passes the class, field
 * id and value to JniEnv.SetStaticDoubleField. One Factory, built once when the class loads, holds
 * the native name and signature, and it makes a new substitutor for each Meta given to create.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetStaticDoubleField_3 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature lists the VOID return first, then the env pointer, class object, field
            // id and value. The 3 equals the number of parameters after the env pointer.
            super("SetStaticDoubleField", NativeSignature.create(NativeType.VOID,  NativeType.POINTER,  NativeType.OBJECT,  NativeType.LONG,  NativeType.DOUBLE), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetStaticDoubleField_3(meta);
        }
    }

    /**
     * The Meta argument is not kept, because this call needs nothing from it.
     */
    private JniEnv_SetStaticDoubleField_3(Meta meta) {};

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jni = (JniEnv) env;
        // args[0] is the env pointer and is never read. The class handle in args[1] must be a Long
        // whose value fits an int, or Math.toIntExact throws ArithmeticException.
        final StaticObject arg0 = jni.getHandles().get(Math.toIntExact((Long) args[1]));
        final long arg1 = (long) args[2];
        // This cast unboxes, so args[3] must be a Double. A boxed Float here would throw
        // ClassCastException.
        final double arg2 = (double) args[3];
        {
            jni.SetStaticDoubleField(arg0, arg1, arg2);
            // The native signature returns VOID, so StaticObject.NULL is returned after the store.
            return StaticObject.NULL;
        }
    }
}
