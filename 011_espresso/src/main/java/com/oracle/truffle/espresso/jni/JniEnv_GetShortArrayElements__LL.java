/*
 * Routes the native GetShortArrayElements call into JniEnv: invoke resolves the array handle,
 * forwards the pointer argument and the language, and returns JniEnv's pointer result unchanged.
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
public final class JniEnv_GetShortArrayElements__LL extends CallableFromNative {

    /**
     * POINTER return, then env pointer, array object and a pointer; 2 counts the parameters after
     * the env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetShortArrayElements",
        NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetShortArrayElements__LL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetShortArrayElements__LL() {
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
        // For a handle of 3L, toIntExact yields index 3 for the lookup; values beyond int range
        // throw ArithmeticException.
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject arg1 = ((TruffleObject) (args[2]));
        return jniEnv.GetShortArrayElements(arg0, arg1, getLanguage());
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
