/*
 * Adapts the native CallStaticVoidMethodVarargs entry to JniEnv. The factory records the entry's
 * native signature. invoke casts the raw argument array, resolves the object handle into a
 * StaticObject, forwards all three values, and reports the void result as StaticObject.NULL.
 * Instances keep no state, and the single static Factory builds them.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallStaticVoidMethodVarargs_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("CallStaticVoidMethodVarargs", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_CallStaticVoidMethodVarargs_3(meta);
        }
    }

    private JniEnv_CallStaticVoidMethodVarargs_3(Meta meta) {
        
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        // The object argument arrives as a long handle. Math.toIntExact throws ArithmeticException
        // for a value outside int range instead of silently truncating it before the handle-table
        // lookup.
        StaticObject arg1 = jni.getHandles().get(Math.toIntExact((long)args[1]));
        long arg2 = (long)args[2];
        TruffleObject arg3 = (TruffleObject)args[3];
        jni.CallStaticVoidMethodVarargs(arg1, arg2, arg3);
        // A void entry still has to return an Object, so StaticObject.NULL stands for "no value".
        return StaticObject.NULL;
    }
}
