/*
 * Adapts a native CallStaticObjectMethodVarargs call to JniEnv. invoke resolves the handle and
 * passes it with the method ID and varargs object. It then converts the guest object that comes
 * back into a new local handle for the native side.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_CallStaticObjectMethodVarargs_3 extends IntrinsicSubstitutor {
    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("CallStaticObjectMethodVarargs",
                  NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                  3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_CallStaticObjectMethodVarargs_3(meta);
        }
    }

    private JniEnv_CallStaticObjectMethodVarargs_3(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] arguments) {
        JniEnv jniEnv = (JniEnv) env;
        // The boxed Long handle is narrowed by toIntExact, so a value above Integer.MAX_VALUE
        // throws rather than wrapping.
        StaticObject guestReceiver = jniEnv.getHandles().get(Math.toIntExact((Long) arguments[1]));
        long methodID = (long) arguments[2];
        TruffleObject varargs = (TruffleObject) arguments[3];

        // The result is registered with createLocal, and its int handle is widened to long to fill
        // the OBJECT return slot. The primitive variants, by contrast, return the value from
        // JniEnv directly.
        return (long) jniEnv.getHandles().createLocal(jniEnv.CallStaticObjectMethodVarargs(guestReceiver, methodID, varargs));
    }
}
