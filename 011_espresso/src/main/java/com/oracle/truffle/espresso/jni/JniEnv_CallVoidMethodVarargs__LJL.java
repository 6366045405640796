/*
 * Forwards a native CallVoidMethodVarargs call to JniEnv: invoke unpacks an object handle, a long
 * and a native pointer from the argument array and passes them on. The static FACTORY, exposed
 * through getFactory, holds the native signature and builds instances, and split gets a fresh one
 * from it.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_CallVoidMethodVarargs__LJL extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new Factory("CallVoidMethodVarargs",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                    3,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_CallVoidMethodVarargs__LJL.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallVoidMethodVarargs__LJL() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv)env;
        // args[0] holds the env pointer, so the object is read from index 1 as a long handle;
        // Math.toIntExact throws ArithmeticException instead of truncating a value outside the int
        // range before the handle lookup.
        StaticObject arg0 = jni.getHandles().get(Math.toIntExact((long)args[1]));
        long arg1 = ((long)args[2]);
        TruffleObject arg2 = ((TruffleObject)args[3]);
 

        jni.CallVoidMethodVarargs(arg0, arg1, arg2);
        // The void result is reported as StaticObject.NULL.
        return StaticObject.NULL;
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
