/*
 * Bridges native IsVirtualThread calls. The single object handle is resolved through the env's
 * handle table, and JniEnv.IsVirtualThread's answer is returned as the BOOLEAN result. The factory
 * describes one parameter after the env pointer, and @Collect reaches it through getFactory.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = JniImpl.class,
    getter = "getFactory")
public final class JniEnv_IsVirtualThread__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "IsVirtualThread",
        NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT),
        1,
        true,
        CallableFromNative.lookupConstructor(JniEnv_IsVirtualThread__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_IsVirtualThread__L() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * The safepoint poll runs before the handle lookup. A handle outside int range fails in
     * Math.toIntExact with ArithmeticException before IsVirtualThread is reached.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact(((long) args[1])));
        return jniEnv.IsVirtualThread(arg0);
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
