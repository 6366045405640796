/*
 * Routes the native GetModule call into JniEnv; unlike the primitive getters, the returned object
 * is wrapped in a new local handle so native code receives a long handle, not an object.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetModule__L extends CallableFromNative {

    /**
     * Both the return and the single argument are OBJECT, and 1 counts the parameters after the
     * env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetModule",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
        1,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetModule__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetModule__L() {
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
        // The new local handle is cast to long, the same form in which args[1] arrives.
        return (long) jniEnv.getHandles().createLocal(jniEnv.GetModule(arg0));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
