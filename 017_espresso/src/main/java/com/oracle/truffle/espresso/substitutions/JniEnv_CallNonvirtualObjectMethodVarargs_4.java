/*
 * Routes the native CallNonvirtualObjectMethodVarargs call into Espresso's JniEnv. The Factory
 * declares OBJECT returned over pointer, two objects, long and pointer, and builds the
 * substitutor. invoke resolves the incoming handles, calls JniEnv, and converts the returned
 * object back into a handle.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallNonvirtualObjectMethodVarargs_4 extends IntrinsicSubstitutor {
    private static final Factory factory = new JniEnv_CallNonvirtualObjectMethodVarargs_4.Factory();
    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("CallNonvirtualObjectMethodVarargs",
                  NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                  4, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_CallNonvirtualObjectMethodVarargs_4(meta);
        }
    }
    private JniEnv_CallNonvirtualObjectMethodVarargs_4(Meta meta) {}
    public static final Factory getFactory() {
        return factory;
    }
    @Override
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jniEnv = (JniEnv) env;
        // The incoming objects arrive as long handles in args[1] and args[2]. Each is narrowed
        // exactly to an int table index, so an out-of-range value throws ArithmeticException.
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) args[2]));
        long arg2 = (long) args[3];
        TruffleObject arg3 = (TruffleObject) args[4];
        // The native side cannot hold the object itself. createLocal registers it in the handle
        // table, and that handle, widened to long, is what the native caller receives.
        return (long)jniEnv.getHandles().createLocal(jniEnv.CallNonvirtualObjectMethodVarargs(arg0,arg1,arg2,arg3));
    }
}
