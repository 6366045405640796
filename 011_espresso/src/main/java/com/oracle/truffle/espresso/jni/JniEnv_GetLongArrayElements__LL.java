/*
 * Routes the native GetLongArrayElements call into JniEnv, the long-array twin of the int and
 * short variants: the array handle is resolved, the pointer argument and language are forwarded,
 * and the pointer JniEnv returns goes back unchanged.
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
public final class JniEnv_GetLongArrayElements__LL extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetLongArrayElements",
        NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetLongArrayElements__LL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetLongArrayElements__LL() {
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
        // The handle lookup is the only conversion; args[2] is only cast, so a non-TruffleObject
        // there fails with ClassCastException.
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject arg1 = ((TruffleObject) (args[2]));
        return jniEnv.GetLongArrayElements(arg0, arg1, getLanguage());
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
