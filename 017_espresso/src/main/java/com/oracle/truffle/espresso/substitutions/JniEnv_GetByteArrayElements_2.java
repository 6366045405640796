/*
 * Bridges the native GetByteArrayElements call to JniEnv. The singleton Factory declares a pointer
 * result with env pointer, array object and pointer parameters. invoke resolves the array handle
 * and forwards it together with the isCopy pointer.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetByteArrayElements_2 extends IntrinsicSubstitutor {
    /**
     * Created once at class initialisation and handed out by getFactory; instances come only from
     * Factory.create because the constructor is private.
     */
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetByteArrayElements", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetByteArrayElements_2(meta);
        }
    }

    private JniEnv_GetByteArrayElements_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // isCopy is forwarded as the raw TruffleObject without being inspected or converted here.
        TruffleObject isCopy = (TruffleObject) args[2];
        return jniEnv.GetByteArrayElements(array, isCopy);
    }
}
