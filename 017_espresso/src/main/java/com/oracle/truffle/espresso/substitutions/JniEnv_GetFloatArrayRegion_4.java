/*
 * Passes the native GetFloatArrayRegion call to JniEnv.GetFloatArrayRegion. invoke supplies the
 * array resolved from its handle, the two ints from args[2] and args[3], and the pointer from
 * args[4]. Because the native signature declares a VOID result, invoke returns StaticObject.NULL
 * after the call completes.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_GetFloatArrayRegion_4 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // Four arguments follow the env pointer here (object, int, int, pointer), matching
            // args[1] through args[4] in invoke.
            super("GetFloatArrayRegion", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.INT, NativeType.POINTER), 4, true);
        }
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_GetFloatArrayRegion_4(meta);
        }
    }
    private JniEnv_GetFloatArrayRegion_4(Meta meta) {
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
        jniEnv.GetFloatArrayRegion(arg1, arg2, arg3, arg4);
        // No result exists for a VOID signature, so StaticObject.NULL is returned once the call
        // above has done the work.
        return StaticObject.NULL;
    }
}
