/*
 * Lets native code reach CallLongMethodVarargs on Espresso's JniEnv. The Factory holds the
 * signature (LONG returned over pointer, object, long and pointer parameters) and builds the
 * substitutor. Its invoke turns the raw argument array into typed values and forwards them.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallLongMethodVarargs_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new JniEnv_CallLongMethodVarargs_3.Factory();
    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("CallLongMethodVarargs",
                  NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                  3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_CallLongMethodVarargs_3(meta);
        }
    }
    private JniEnv_CallLongMethodVarargs_3(Meta meta) {}
    public static final Factory getFactory() {
        return factory;
    }
    @Override
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jniEnv = (JniEnv) env;
        // args[0], the env pointer, is skipped. The receiver comes as a long handle that must fit
        // in an int: 12L resolves entry 12, while 2^31 makes Math.toIntExact throw
        // ArithmeticException.
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long arg1 = (long) args[2];
        TruffleObject arg2 = (TruffleObject) args[3];
        // The long cast ensures the caller gets back a boxed Long, matching the LONG return type.
        return (long)jniEnv.CallLongMethodVarargs(arg0,arg1,arg2);
    }
}
