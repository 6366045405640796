/*
 * Adapts a native request to set a static short field into JniEnv.SetStaticShortField. The class
 * handle in args[1] is looked up in the handle table, the field id is read as a long, and the
 * value is unboxed as a short. The single Factory is built once in the static initializer and
 * makes a new substitutor per create call. The VOID result comes back as StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetStaticShortField_3 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature is VOID(POINTER, OBJECT, LONG, SHORT). The 3 equals the parameters
            // after the env pointer.
            super("SetStaticShortField", NativeSignature.create(NativeType.VOID,  NativeType.POINTER,  NativeType.OBJECT,  NativeType.LONG,  NativeType.SHORT), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetStaticShortField_3(meta);
        }
    }

    private JniEnv_SetStaticShortField_3(Meta meta) {};

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jni = (JniEnv) env;
        // A handle above the int range throws ArithmeticException from Math.toIntExact before the
        // lookup.
        final StaticObject arg0 = jni.getHandles().get(Math.toIntExact((Long) args[1]));
        final long arg1 = (long) args[2];
        // The cast unboxes, so args[3] must be a Short. A boxed Integer is not narrowed and throws
        // ClassCastException.
        final short arg2 = (short) args[3];
        {
            jni.SetStaticShortField(arg0, arg1, arg2);
            return StaticObject.NULL;
        }
    }
}
