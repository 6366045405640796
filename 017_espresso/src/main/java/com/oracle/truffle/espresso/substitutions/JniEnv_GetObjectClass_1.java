/*
 * Serves the native GetObjectClass call: it resolves the object handle, gets the object's class
 * through the static JniEnv.GetObjectClass, and returns that class as a new local handle. The
 * nested Factory supplies the name and signature.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetObjectClass_1 extends IntrinsicSubstitutor {
    /**
     * One shared Factory per class is built at class initialization and returned by getFactory.
     */
    private static final JniEnv_GetObjectClass_1.Factory factory = new JniEnv_GetObjectClass_1.Factory();

    /**
     * The Meta argument is accepted to fit Factory.create but is not stored.
     */
    private JniEnv_GetObjectClass_1(Meta meta) {
    }

    public static final JniEnv_GetObjectClass_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        StaticObject object = (StaticObject)jni.getHandles().get(Math.toIntExact((Long)args[1]));
        return (long) jni.getHandles().createLocal(JniEnv.GetObjectClass(object));
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetObjectClass", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetObjectClass_1(meta);
        }
    }
}
