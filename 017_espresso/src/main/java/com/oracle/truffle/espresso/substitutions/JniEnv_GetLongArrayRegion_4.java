/*
 * Sends the native GetLongArrayRegion call to JniEnv.GetLongArrayRegion. invoke resolves the array
 * from its handle, casts the two int arguments and passes the destination pointer last. Because
 * the signature declares a VOID result, invoke returns StaticObject.NULL once the delegate
 * returns.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetLongArrayRegion_4 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The 4 matches the five native parameters minus the leading env pointer: object, int,
            // int and pointer, read as args[1] to args[4].
            super("GetLongArrayRegion", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.INT, NativeType.POINTER), 4, true);
        }
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetLongArrayRegion_4(meta);
        }
    }
    private JniEnv_GetLongArrayRegion_4(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        int arg2 = (int) args[2];
        int arg3 = (int) args[3];
        TruffleObject arg4 = (TruffleObject) args[4];
        jniEnv.GetLongArrayRegion(arg1, arg2, arg3, arg4);
        // StaticObject.NULL is returned because a VOID call has no value to report.
        return StaticObject.NULL;
    }
}
