/*
 * Serves the native GetObjectRefType call: it passes the reference straight to JniEnv and returns
 * JniEnv's int result. The nested Factory holds the name and signature.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;

public final class JniEnv_GetObjectRefType_1 extends IntrinsicSubstitutor {
    private static final JniEnv_GetObjectRefType_1.Factory factory = new JniEnv_GetObjectRefType_1.Factory();

    private JniEnv_GetObjectRefType_1(Meta meta) {
    }

    public static final JniEnv_GetObjectRefType_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        // Here the reference stays a raw long, matching the LONG parameter in the signature. It is
        // neither narrowed with Math.toIntExact nor looked up in the handle table, so JniEnv
        // receives it as given.
        long obj = (Long)args[1];
        return jni.GetObjectRefType(obj);
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("GetObjectRefType", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.LONG), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetObjectRefType_1(meta);
        }
    }
}
