/*
 * Serves a native ToReflectedMethod request in the same way as the field variant. It resolves the
 * class handle, passes the method id and the boolean flag to JniEnv.ToReflectedMethod, and returns
 * the resulting object as a new local handle. The single Factory, made in the static initializer,
 * supplies the name and signature, and create builds a fresh substitutor each time.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_ToReflectedMethod_3 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature is OBJECT(POINTER, OBJECT, LONG, BOOLEAN), the same shape as
            // ToReflectedField. Only the native name differs.
            super("ToReflectedMethod", NativeSignature.create(NativeType.OBJECT,  NativeType.POINTER,  NativeType.OBJECT,  NativeType.LONG,  NativeType.BOOLEAN), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_ToReflectedMethod_3(meta);
        }
    }

    private JniEnv_ToReflectedMethod_3(Meta meta) {};

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jni = (JniEnv) env;
        // A handle value outside the int range throws ArithmeticException from Math.toIntExact.
        final StaticObject arg0 = jni.getHandles().get(Math.toIntExact((Long) args[1]));
        final long arg1 = (long) args[2];
        // The unboxing cast needs a Boolean in args[3]. Any other box type throws
        // ClassCastException.
        final boolean arg2 = (boolean) args[3];
        {
            // The result is registered through createLocal, and the handle is returned widened to
            // long.
            return (long) jni.getHandles().createLocal(jni.ToReflectedMethod(arg0, arg1, arg2));
        }
    }
}
