/*
 * Routes the native CallNonvirtualFloatMethodVarargs call into Espresso's JniEnv. The Factory
 * supplies the FLOAT-returning signature over pointer, two objects, long and pointer, and creates
 * the substitutor. invoke unpacks the five raw arguments and forwards four of them to JniEnv.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallNonvirtualFloatMethodVarargs_4 extends IntrinsicSubstitutor {
    private static final Factory factory = new JniEnv_CallNonvirtualFloatMethodVarargs_4.Factory();
    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("CallNonvirtualFloatMethodVarargs",
                  NativeSignature.create(NativeType.FLOAT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                  4, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_CallNonvirtualFloatMethodVarargs_4(meta);
        }
    }
    private JniEnv_CallNonvirtualFloatMethodVarargs_4(Meta meta) {}
    public static final Factory getFactory() {
        return factory;
    }
    @Override
    public final Object invoke(Object env, Object[] args) {
        final JniEnv jniEnv = (JniEnv) env;
        // Each object handle must fit in an int: 6L maps to entry 6, while a larger long makes
        // Math.toIntExact throw. The two lookups run before the long and pointer arguments are
        // read.
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) args[2]));
        long arg2 = (long) args[3];
        TruffleObject arg3 = (TruffleObject) args[4];
        // The float result goes back without a cast and is boxed as returned.
        return jniEnv.CallNonvirtualFloatMethodVarargs(arg0,arg1,arg2,arg3);
    }
}
