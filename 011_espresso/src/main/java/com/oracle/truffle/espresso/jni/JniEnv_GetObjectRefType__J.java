/*
 * Routes the native GetObjectRefType call into JniEnv and returns its int result directly, with no
 * handle lookup on the way in or out.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetObjectRefType__J extends CallableFromNative {

    /**
     * Only one LONG parameter follows the env pointer, hence the count 1.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetObjectRefType",
        NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.LONG),
        1,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetObjectRefType__J.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetObjectRefType__J() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        // split gives a new instance from FACTORY.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) env;
        // The reference is passed on as a raw long, not resolved through getHandles, so JniEnv
        // receives the handle value itself rather than the object.
        long arg0 = ((long) (args[1]));
        return jniEnv.GetObjectRefType(arg0);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
