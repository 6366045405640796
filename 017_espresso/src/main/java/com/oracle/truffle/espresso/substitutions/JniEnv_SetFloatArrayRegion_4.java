/*
 * Serves the JNI SetFloatArrayRegion call. The shared Factory declares the native signature, and
 * invoke unpacks the array handle, start index, length and native buffer before handing them to
 * JniEnv, returning StaticObject.NULL for the void result.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_SetFloatArrayRegion_4 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super(  "SetFloatArrayRegion",
                    NativeSignature.create(NativeType.VOID,  NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.INT, NativeType.POINTER),
                    4,
                    true   );
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_SetFloatArrayRegion_4(meta);
        }
    }

    private JniEnv_SetFloatArrayRegion_4(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        // The array arrives as a Long handle and is looked up in the handle table; Math.toIntExact
        // rejects handles beyond int range with ArithmeticException.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((Long)args[1]));
        int start = (Integer) args[2];
        int len = (Integer) args[3];
        // start and len are passed on here without any range check, and buf is the trailing native
        // POINTER slot, only cast and handed through.
        TruffleObject buf = (TruffleObject) args[4];
        jniEnv.SetFloatArrayRegion(arg1, start, len, buf);
        return StaticObject.NULL;
    }
}
