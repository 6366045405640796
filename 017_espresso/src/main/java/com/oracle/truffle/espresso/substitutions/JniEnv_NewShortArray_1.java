/*
 * Bridges a native NewShortArray call: the shared Factory records the name and a signature of env
 * pointer plus one int, and invoke reads the length from args[1], has JniEnv build the array, and
 * returns it registered as a local handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_NewShortArray_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_NewShortArray_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("NewShortArray", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.INT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_NewShortArray_1(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // Unpack arguments
        JniEnv jniEnv = (JniEnv) env;
        int length = (int) args[1];

        // Native code gets a handle number, not the object; the int from createLocal is widened to
        // long, the form every OBJECT-returning invoke in these substitutions hands back.
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewShortArray(length));
    }
}
