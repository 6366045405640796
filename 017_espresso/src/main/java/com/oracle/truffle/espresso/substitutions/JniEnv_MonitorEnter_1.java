/*
 * Serves the JNI MonitorEnter call. Unlike the comparison substitutors, each instance keeps the
 * Meta given to the Factory, because JniEnv.MonitorEnter takes it along with the object resolved
 * from the single handle argument. The int result is returned as given.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_MonitorEnter_1 extends IntrinsicSubstitutor {

    /**
     * Set once per instance from Factory.create and passed unchanged on every invoke call.
     */
    private final Meta meta;
    private static final JniEnv_MonitorEnter_1.Factory factory = new JniEnv_MonitorEnter_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // The count 1 matches the single object slot after the env pointer, which invoke reads
            // from args[1].
            super("MonitorEnter", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_MonitorEnter_1(meta);
        }
    }

    private JniEnv_MonitorEnter_1(Meta meta) {
        this.meta = meta;
    }

    public static final JniEnv_MonitorEnter_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject obj = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        return JniEnv.MonitorEnter(obj, meta);
    }
}
