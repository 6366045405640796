/*
 * Routes the native GetObjectClass call: invoke resolves the object handle, asks the static
 * JniEnv.GetObjectClass for its class and returns that as a new local handle cast to long.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetObjectClass__L extends CallableFromNative {

    /**
     * 1 counts the single OBJECT parameter that follows the env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetObjectClass",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
        1,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetObjectClass__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetObjectClass__L() {
        super(FACTORY);
    }

    /**
     * split returns a fresh FACTORY instance instead of this.
     */
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // GetObjectClass is called on the JniEnv type, not the jniEnv instance, so only the handle
        // table is used from the environment here.
        return (long) jniEnv.getHandles().createLocal(JniEnv.GetObjectClass(arg0));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
