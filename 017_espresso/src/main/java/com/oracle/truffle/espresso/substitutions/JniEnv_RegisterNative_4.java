/*
 * Bridges a native RegisterNative call: the Factory declares an INT return and four arguments
 * after the env pointer, a class handle and three pointers. invoke resolves the class handle to an
 * object, passes the name, signature and function pointers through as TruffleObjects, and returns
 * JniEnv.RegisterNative's int result directly.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_RegisterNative_4 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_RegisterNative_4(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("RegisterNative", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER, NativeType.POINTER), 4, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_RegisterNative_4(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // Unpack arguments
        JniEnv jniEnv = (JniEnv) env;
        // Math.toIntExact throws ArithmeticException for a handle outside int range rather than
        // looking up a truncated index.
        StaticObject clazz = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        final TruffleObject name = (TruffleObject) args[2];
        final TruffleObject signature = (TruffleObject) args[3];
        final TruffleObject function = (TruffleObject) args[4];

        // The int result goes back unchanged, so unlike the object-returning substitutions no
        // local handle is created.
        return jniEnv.RegisterNative(clazz, name, signature, function);
    }
}
