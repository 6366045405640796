/*
 * Links the JNI CallFloatMethodVarargs entry to JniEnv. invoke converts the receiver handle into a
 * StaticObject, casts the long method ID and the TruffleObject argument list, and returns whatever
 * JniEnv yields. The Meta given to the constructor is not stored.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallFloatMethodVarargs_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    private JniEnv_CallFloatMethodVarargs_3(Meta meta) {}

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object _env, Object[] _argv) {
        JniEnv env = (JniEnv) _env;
        // The env pointer in slot 0 is ignored. The remaining three slots follow the OBJECT, LONG
        // and POINTER order declared in the factory's signature.
        StaticObject arg0 = env.getHandles().get(Math.toIntExact((long) _argv[1]));
        long arg1 = (long) _argv[2];
        TruffleObject arg2 = (TruffleObject) _argv[3];
        // The float result is returned directly, since only OBJECT results, as in AllocObject, go
        // through createLocal.
        return (env.CallFloatMethodVarargs(arg0, arg1, arg2));
        
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("CallFloatMethodVarargs", NativeSignature.create(NativeType.FLOAT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER), 3, true);
        }
        @Override
        public final IntrinsicSubstitutor create(Meta meta_) {
            return new JniEnv_CallFloatMethodVarargs_3(meta_);
        }
    }
}
