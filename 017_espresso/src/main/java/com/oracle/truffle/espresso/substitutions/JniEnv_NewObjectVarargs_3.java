/*
 * Bridges a native NewObjectVarargs call into JniEnv: a single static Factory records the name and
 * native signature and makes instances, and invoke turns the raw argument array into managed
 * values, calls JniEnv.NewObjectVarargs, and hands the new object back to native code as a local
 * handle number.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_NewObjectVarargs_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_NewObjectVarargs_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature lists the return type first, then the env pointer and three more
            // parameters; the 3 equals the number of arguments invoke reads, args[1] through
            // args[3].
            super("NewObjectVarargs", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_NewObjectVarargs_3(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // Unpack arguments
        JniEnv jniEnv = (JniEnv) env;
        // The class arrives as a long handle; Math.toIntExact throws ArithmeticException for
        // values outside int range instead of looking up a truncated index.
        StaticObject clazz = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long methodId = (long) args[2];
        final TruffleObject varargs = (TruffleObject) args[3];

        return (long) jniEnv.getHandles().createLocal(jniEnv.NewObjectVarargs(clazz, methodId, varargs));
    }
}
