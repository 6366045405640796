/*
 * Routes the native GetIntArrayElements call into JniEnv: one shared factory holds the native
 * signature, and invoke turns the array handle into an object, forwards the pointer argument with
 * the language, and returns JniEnv's pointer result as is.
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
public final class JniEnv_GetIntArrayElements__LL extends CallableFromNative {

    /**
     * Return type comes first, then the env pointer, array and pointer; 2 counts the parameters
     * after the env pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetIntArrayElements",
        NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetIntArrayElements__LL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetIntArrayElements__LL() {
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
        // args[0] is the env slot; toIntExact maps handle 7L to 7 and throws ArithmeticException
        // past int range.
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject arg1 = ((TruffleObject) (args[2]));
        return jniEnv.GetIntArrayElements(arg0, arg1, getLanguage());
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
