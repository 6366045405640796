/*
 * Routes the native GetShortField call into JniEnv: the object handle is resolved, the field id is
 * cast to long, and the short value JniEnv reads is returned directly.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetShortField__LJ extends CallableFromNative {

    /**
     * SHORT return with an OBJECT and a LONG field id; 2 counts the parameters after the env
     * pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetShortField",
        NativeSignature.create(NativeType.SHORT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetShortField__LJ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetShortField__LJ() {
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
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // args[2] must hold a Long, since the cast unboxes it; any other box type throws
        // ClassCastException.
        long arg1 = ((long) (args[2]));
        return jniEnv.GetShortField(arg0, arg1);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
