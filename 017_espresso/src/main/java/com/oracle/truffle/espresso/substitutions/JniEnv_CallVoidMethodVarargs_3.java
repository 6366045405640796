/*
 * Adapts the native CallVoidMethodVarargs entry to JniEnv. invoke casts the raw argument array and
 * resolves the receiver handle at args[1] into a StaticObject. It then forwards the long at
 * args[2] and the TruffleObject at args[3] unchanged, and returns StaticObject.NULL for the void
 * result. Instances keep no state and come from the single static Factory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallVoidMethodVarargs_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("CallVoidMethodVarargs", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_CallVoidMethodVarargs_3(meta);
        }
    }

    private JniEnv_CallVoidMethodVarargs_3(Meta meta) {
        
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        // Math.toIntExact rejects a handle value outside int range with ArithmeticException rather
        // than looking up a truncated index.
        StaticObject arg1 = jni.getHandles().get(Math.toIntExact((long)args[1]));
        long arg2 = (long)args[2];
        TruffleObject arg3 = (TruffleObject)args[3];
        jni.CallVoidMethodVarargs(arg1, arg2, arg3);
        return StaticObject.NULL;
    }
}
