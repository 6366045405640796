/*
 * Routes the native GetStaticBooleanField call into JniEnv: args[1] is resolved through the handle
 * table, args[2] is cast to a long field id, and JniEnv's boolean result is returned directly.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetStaticBooleanField__LJ extends CallableFromNative {

    /**
     * BOOLEAN return, then env pointer, OBJECT and LONG field id; 2 counts the parameters after
     * the env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetStaticBooleanField",
        NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetStaticBooleanField__LJ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetStaticBooleanField__LJ() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) env;
        // Even for a static field the first argument goes through the same handle lookup, with
        // toIntExact throwing for handles beyond int range.
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long arg1 = ((long) (args[2]));
        return jniEnv.GetStaticBooleanField(arg0, arg1);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
