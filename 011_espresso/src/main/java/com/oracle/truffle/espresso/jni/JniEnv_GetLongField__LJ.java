/*
 * Routes the native GetLongField call into JniEnv: the object handle in args[1] is resolved, the
 * field id in args[2] is cast to long, and the long value read by JniEnv returns directly with no
 * handle wrapping.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetLongField__LJ extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetLongField",
        NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetLongField__LJ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    /**
     * The constructor hands the shared FACTORY to the superclass, so every instance carries the
     * same signature.
     */
    public JniEnv_GetLongField__LJ() {
        super(FACTORY);
    }

    /**
     * split returns a new instance from FACTORY, never this one.
     */
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) env;
        // A handle outside int range, e.g. 4294967296L, makes toIntExact throw ArithmeticException
        // before any field access.
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long arg1 = ((long) (args[2]));
        return jniEnv.GetLongField(arg0, arg1);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
