/*
 * Bridges a native PopLocalFrame call: invoke resolves the incoming handle to an object, passes it
 * to JniEnv.PopLocalFrame, and registers whatever that returns as a new local handle for native
 * code.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.JniEnv;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;

public final class JniEnv_PopLocalFrame_1 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    private JniEnv_PopLocalFrame_1(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("PopLocalFrame", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new JniEnv_PopLocalFrame_1(meta);
        }
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // Unpack arguments
        JniEnv jniEnv = (JniEnv) env;
        // The handle is resolved before the pop happens; Math.toIntExact throws
        // ArithmeticException for values outside int range.
        StaticObject result = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));

        // createLocal runs only after PopLocalFrame has returned, so the handle handed back is
        // created in whatever frame is current after the pop.
        return (long) jniEnv.getHandles().createLocal(jniEnv.PopLocalFrame(result));
    }
}
