/*
 * Covers native NewObjectVarargs. invoke resolves the class handle to a StaticObject, takes the
 * method id as a raw long and the argument block as a TruffleObject, and lets JniEnv construct the
 * object. The result is registered as a local handle and returned as a long. Only the class goes
 * through the handle table.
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
public final class JniEnv_NewObjectVarargs__LJL extends CallableFromNative {

    /**
     * After the environment pointer come the class handle, the long method id and the varargs
     * pointer, three in all.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "NewObjectVarargs",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                    3, true, CallableFromNative.lookupConstructor(JniEnv_NewObjectVarargs__LJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_NewObjectVarargs__LJL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv nativeEnv, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) nativeEnv;
        final StaticObject clazz = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The method id is kept as a raw long and passed straight to JniEnv, not looked up in the
        // handle table.
        final long methodId = (long) args[2];
        final TruffleObject varargs = (TruffleObject) args[3];
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewObjectVarargs(clazz, methodId, varargs));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
