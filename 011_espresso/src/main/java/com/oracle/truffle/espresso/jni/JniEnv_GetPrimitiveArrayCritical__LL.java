/*
 * Routes the native GetPrimitiveArrayCritical call into JniEnv, with the same shape as the typed
 * array-element entries: the array handle is resolved, the pointer argument and language are
 * forwarded, and the pointer JniEnv returns goes back unchanged.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetPrimitiveArrayCritical__LL extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetPrimitiveArrayCritical",
        NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetPrimitiveArrayCritical__LL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetPrimitiveArrayCritical__LL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // The safepoint poll happens before the handle lookup and the JniEnv call, never after it
        // in this method.
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // Only a cast is applied to args[2]; a value that is not a TruffleObject throws
        // ClassCastException.
        TruffleObject arg1 = ((TruffleObject) (args[2]));
        return jniEnv.GetPrimitiveArrayCritical(arg0, arg1, getLanguage());
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
