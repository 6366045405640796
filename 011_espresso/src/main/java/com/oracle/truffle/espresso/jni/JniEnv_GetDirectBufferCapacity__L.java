/*
 * Forwards a native GetDirectBufferCapacity call to JniEnv, using a signature of LONG, POINTER and
 * OBJECT and a count of 1. invoke polls a Truffle safepoint and looks up the single buffer handle
 * from args[1] in the env's handle table. It returns JniEnv's result directly.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetDirectBufferCapacity__L extends CallableFromNative {
    private static final Factory FACTORY = new Factory("GetDirectBufferCapacity", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT), 1, true, lookupConstructor(JniEnv_GetDirectBufferCapacity__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetDirectBufferCapacity__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }


    /**
     * The env argument is cast to JniEnv without a check, so a NativeEnv of any other type makes
     * this throw ClassCastException.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        final StaticObject buffer = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        return jniEnv.GetDirectBufferCapacity(buffer);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
