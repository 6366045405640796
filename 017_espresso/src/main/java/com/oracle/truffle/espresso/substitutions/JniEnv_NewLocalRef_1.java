/*
 * Serves the JNI NewLocalRef call. The incoming handle is resolved to an object, passed through
 * JniEnv.NewLocalRef, and the result is registered as a local handle that invoke returns.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_NewLocalRef_1 extends IntrinsicSubstitutor {

    private static final JniEnv_NewLocalRef_1.Factory factory = new JniEnv_NewLocalRef_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("NewLocalRef", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_NewLocalRef_1(meta);
        }
    }

    private JniEnv_NewLocalRef_1(Meta meta) {
    }

    public static final JniEnv_NewLocalRef_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // The handle arrives as a Long and is narrowed exactly; a handle of 7L fetches the object
        // at index 7.
        StaticObject obj = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The lookup and the registration both use the same getHandles() table of this env, and
        // the new handle is widened to long on the way out.
        return (long) jniEnv.getHandles().createLocal(JniEnv.NewLocalRef(obj));
    }
}
