/*
 * Connects the JNI CallByteMethodVarargs entry to JniEnv. The receiver handle becomes a
 * StaticObject, while the method ID and the argument list go through untouched. The stored Meta is
 * dropped, so the substitutor has no fields.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallByteMethodVarargs_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    private JniEnv_CallByteMethodVarargs_3(Meta meta) {}

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object _env, Object[] _argv) {
        JniEnv env = (JniEnv) _env;
        // Slot 0 carries the env pointer and is skipped. Math.toIntExact throws
        // ArithmeticException on a handle that cannot fit in an int.
        StaticObject arg0 = env.getHandles().get(Math.toIntExact((long) _argv[1]));
        long arg1 = (long) _argv[2];
        TruffleObject arg2 = (TruffleObject) _argv[3];
        // The byte result goes back unwrapped, matching the BYTE return type declared in the
        // signature.
        return (env.CallByteMethodVarargs(arg0, arg1, arg2));
        
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("CallByteMethodVarargs", NativeSignature.create(NativeType.BYTE, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER), 3, true);
        }
        @Override
        public final IntrinsicSubstitutor create(Meta meta_) {
            return new JniEnv_CallByteMethodVarargs_3(meta_);
        }
    }
}
