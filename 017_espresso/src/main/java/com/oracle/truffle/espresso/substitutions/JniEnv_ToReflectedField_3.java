/*
 * Serves a native ToReflectedField request by resolving the class handle, calling
 * JniEnv.ToReflectedField with the field id and the boolean flag, and registering the returned
 * object as a local handle. Objects cross this boundary as long handles both ways. Incoming ones
 * are Long indices looked up in the table, and outgoing ones are created with createLocal and
 * widened to long. The Factory is a singleton built at class load.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_ToReflectedField_3 extends IntrinsicSubstitutor {
    private static final Factory factory;
    static {
        factory = new Factory();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature is OBJECT(POINTER, OBJECT, LONG, BOOLEAN). The 3 counts the class, the
            // field id and the flag.
            super("ToReflectedField", NativeSignature.create(NativeType.OBJECT,  NativeType.POINTER,  NativeType.OBJECT,  NativeType.LONG,  NativeType.BOOLEAN), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_ToReflectedField_3(meta);
        }
    }

    private JniEnv_ToReflectedField_3(Meta meta) {};

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jni = (JniEnv) env;
        final StaticObject arg0 = jni.getHandles().get(Math.toIntExact((Long) args[1]));
        final long arg1 = (long) args[2];
        // args[3] must be a boxed Boolean, or the unboxing cast throws ClassCastException.
        final boolean arg2 = (boolean) args[3];
        {
            // Wrapping the result in a local handle is what lets it fit the OBJECT return slot.
            // Returning the StaticObject itself would not match how objects travel here.
            return (long) jni.getHandles().createLocal(jni.ToReflectedField(arg0, arg1, arg2));
        }
    }
}
