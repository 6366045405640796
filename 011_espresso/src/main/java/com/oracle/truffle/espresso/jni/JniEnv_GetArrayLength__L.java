/*
 * Forwards a native GetArrayLength call: invoke resolves the array handle to a StaticObject and
 * returns the int from the static JniEnv.GetArrayLength. FACTORY, via getFactory, holds the
 * int(pointer, object) signature.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetArrayLength__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new Factory("GetArrayLength",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_GetArrayLength__L.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetArrayLength__L() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv)env;
        // args[0] is the env pointer; the array arrives as a long handle, and Math.toIntExact
        // throws ArithmeticException for a value outside the int range before the lookup.
        StaticObject arg0 = jni.getHandles().get(Math.toIntExact((long)args[1]));
 

        // The env cast is used only to reach the handle table; the length call itself is static.
        return JniEnv.GetArrayLength(arg0);
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
