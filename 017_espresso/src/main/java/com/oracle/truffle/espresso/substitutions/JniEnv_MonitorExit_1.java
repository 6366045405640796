/*
 * Serves the JNI MonitorExit call in the same way as the enter substitutor. The handle in args[1]
 * is resolved to an object and handed, together with the stored Meta, to JniEnv, whose int result
 * is returned.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_MonitorExit_1 extends IntrinsicSubstitutor {

    private final Meta meta;
    private static final JniEnv_MonitorExit_1.Factory factory = new JniEnv_MonitorExit_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("MonitorExit", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_MonitorExit_1(meta);
        }
    }

    private JniEnv_MonitorExit_1(Meta meta) {
        this.meta = meta;
    }

    public static final JniEnv_MonitorExit_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        JniEnv jniEnv = (JniEnv) env;
        StaticObject obj = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The call goes through the jniEnv instance rather than a static JniEnv method as on the
        // enter side, so the env cast is used for more than reaching the handle table.
        return jniEnv.MonitorExit(obj, meta);
    }
}
