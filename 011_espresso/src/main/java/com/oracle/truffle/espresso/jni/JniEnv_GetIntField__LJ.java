/*
 * Routes the native GetIntField call into JniEnv: invoke resolves the object handle, takes the
 * field id as a raw long and returns the int that JniEnv reads.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetIntField__LJ extends CallableFromNative {

    /**
     * The INT return and the LONG field id match what invoke casts and returns; 2 counts
     * parameters after the env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetIntField",
        NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetIntField__LJ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetIntField__LJ() {
        super(FACTORY);
    }

    /**
     * Each split hands out a fresh instance from the shared factory rather than reusing this one.
     */
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling first lets pending safepoint actions run before any handle is read.
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long arg1 = ((long) (args[2]));
        return jniEnv.GetIntField(arg0, arg1);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
