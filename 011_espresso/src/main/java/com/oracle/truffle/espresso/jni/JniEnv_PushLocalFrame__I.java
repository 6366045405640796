/*
 * Bridges a native PushLocalFrame call into JniEnv. The shared FACTORY describes the native
 * signature, an int result from a pointer and an int, and builds every instance through the
 * looked-up constructor. invoke unboxes the requested capacity and returns JniEnv's int result
 * unchanged.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * Native entry for {@code PushLocalFrame}: forwards the requested capacity to {@link JniEnv}.
 */
@Collect(getter = "getFactory", value = JniImpl.class)
public final class JniEnv_PushLocalFrame__I extends CallableFromNative {

    private static final Factory FACTORY = new Factory("PushLocalFrame",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.INT), 1, true,
                    CallableFromNative.lookupConstructor(JniEnv_PushLocalFrame__I.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_PushLocalFrame__I() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        // Each split returns a fresh node built by the same factory, so copies share the signature
        // but no node state.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling before any argument is read lets pending Truffle safepoint actions run before
        // the call proceeds.
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv) env;
        // args[0] carries the leading pointer of the signature and is not read here; the capacity
        // must arrive as a boxed Integer, or the cast throws ClassCastException.
        int capacity = (int) args[1];
        return jni.PushLocalFrame(capacity);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
