/*
 * Adapts the native DefineClass entry to JniEnv.DefineClass. invoke casts the pointer arguments
 * and resolves the object handle at args[2] into a StaticObject. It then wraps the resulting class
 * in a new local handle, which it returns as a long. Unlike the stateless adapters here, it keeps
 * the Meta it was built with, so split can build an independent copy.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_DefineClass_4 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("DefineClass", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.INT), 4, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_DefineClass_4(meta);
        }
    }

    /**
     * Kept so that split can rebuild an equivalent instance, and so that invoke can pass it on to
     * DefineClass.
     */
    private final Meta meta;

    private JniEnv_DefineClass_4(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final boolean shouldSplit() {
        return true;
    }

    @Override
    public final IntrinsicSubstitutor split() {
        // Builds a fresh instance through the shared factory with the same meta, so each split
        // copy is a distinct object that passes itself as the last DefineClass argument.
        return factory.create(meta);
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jni = (JniEnv)env;
        TruffleObject arg1 = (TruffleObject)args[1];
        StaticObject arg2 = jni.getHandles().get(Math.toIntExact((long)args[2]));
        TruffleObject arg3 = (TruffleObject)args[3];
        int arg4 = (int)args[4];
        // The int handle from createLocal is widened to long, the same form in which object
        // handles arrive in args.
        return (long)jni.getHandles().createLocal(jni.DefineClass(arg1, arg2, arg3, arg4, meta, this));
    }
}
