package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_ReleaseStringCritical_2 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    /**
     * The Meta argument is neither stored nor read, so an instance has no state of its own. Each
     * result depends only on env and args.
     */
    private JniEnv_ReleaseStringCritical_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public final static class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("ReleaseStringCritical",
                            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER),
                            2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_ReleaseStringCritical_2(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject string = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject carray = (TruffleObject) args[2];
        // Nothing comes back from the release, and StaticObject.NULL matches the VOID return type.
        jniEnv.ReleaseStringCritical(string, carray);
        return StaticObject.NULL;
    }
}
