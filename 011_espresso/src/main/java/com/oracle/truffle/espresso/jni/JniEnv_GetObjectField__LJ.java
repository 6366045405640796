/*
 * Routes the native GetObjectField call into JniEnv: the object handle is resolved, the field id
 * is read as a long, and the field's value goes back as a new local handle cast to long.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetObjectField__LJ extends CallableFromNative {

    /**
     * OBJECT return, then env pointer, object and LONG field id; 2 counts the parameters after the
     * env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetObjectField",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetObjectField__LJ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetObjectField__LJ() {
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
        long arg1 = ((long) (args[2]));
        // Unlike GetIntField, the result is an object, so it passes through createLocal and native
        // code gets a handle rather than the object.
        return (long) jniEnv.getHandles().createLocal(jniEnv.GetObjectField(arg0, arg1));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
