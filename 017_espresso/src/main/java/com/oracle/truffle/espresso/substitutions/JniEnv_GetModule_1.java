/*
 * Serves the native GetModule call. invoke resolves the class handle and asks JniEnv.GetModule for
 * the module object. It then registers that object as a new local handle, so the native caller
 * receives a handle number rather than a StaticObject.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetModule_1 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetModule", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetModule_1(meta);
        }
    }
    private JniEnv_GetModule_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The OBJECT return slot is filled with the int handle widened to long, the same form in
        // which handles arrive as args[1].
        return (long) jniEnv.getHandles().createLocal(jniEnv.GetModule(arg1));
    }
}
