/*
 * Bridges the JNI CallBooleanMethodVarargs entry to JniEnv. invoke resolves the receiver handle to
 * a StaticObject, passes the method ID and the native argument list through unchanged, and returns
 * JniEnv's result directly. The constructor ignores its Meta, so each instance carries no state.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallBooleanMethodVarargs_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    private JniEnv_CallBooleanMethodVarargs_3(Meta meta) {}

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object _env, Object[] _argv) {
        JniEnv env = (JniEnv) _env;
        // Slot 0 is the env pointer and stays unused. Slots 1 to 3 line up with the OBJECT, LONG
        // and POINTER parameters that follow it in the signature.
        StaticObject arg0 = env.getHandles().get(Math.toIntExact((long) _argv[1]));
        long arg1 = (long) _argv[2];
        TruffleObject arg2 = (TruffleObject) _argv[3];
        // The result is not turned into a handle, since the declared return type is BOOLEAN rather
        // than OBJECT.
        return (env.CallBooleanMethodVarargs(arg0, arg1, arg2));
        
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("CallBooleanMethodVarargs", NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER), 3, true);
        }
        @Override
        public final IntrinsicSubstitutor create(Meta meta_) {
            return new JniEnv_CallBooleanMethodVarargs_3(meta_);
        }
    }
}
