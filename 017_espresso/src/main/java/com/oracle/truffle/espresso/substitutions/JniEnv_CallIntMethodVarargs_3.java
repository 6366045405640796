/*
 * Lets native code reach CallIntMethodVarargs on Espresso's JniEnv. The Factory holds the
 * signature (INT returned over pointer, object, long and pointer parameters) and creates the
 * substitutor, whose invoke unpacks the raw argument array and forwards it.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallIntMethodVarargs_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new JniEnv_CallIntMethodVarargs_3.Factory();
    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("CallIntMethodVarargs",
                  NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                  3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_CallIntMethodVarargs_3(meta);
        }
    }
    private JniEnv_CallIntMethodVarargs_3(Meta meta) {}
    public static final Factory getFactory() {
        return factory;
    }
    @Override
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jniEnv = (JniEnv) env;
        // args[0], the leading env pointer, goes unread. The object arrives as a long handle, so
        // 9L is looked up at table entry 9, and a handle outside int range makes Math.toIntExact
        // throw ArithmeticException before any lookup.
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long arg1 = (long) args[2];
        TruffleObject arg2 = (TruffleObject) args[3];
        // The int cast makes the boxed result an Integer, which agrees with the INT return type in
        // the signature.
        return (int)jniEnv.CallIntMethodVarargs(arg0,arg1,arg2);
    }
}
