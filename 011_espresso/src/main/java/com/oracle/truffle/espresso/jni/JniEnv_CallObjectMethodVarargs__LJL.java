/*
 * Bridges a native call of CallObjectMethodVarargs into JniEnv. invoke unpacks a handle, a method
 * ID and a varargs pointer, makes the call, and gives the resulting object back to native code as
 * a new local handle. The shared FACTORY, exposed through getFactory, supplies the signature and
 * new instances.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
        value = JniImpl.class,
        getter = "getFactory"
)
public final class JniEnv_CallObjectMethodVarargs__LJL extends CallableFromNative {

    /**
     * The types after the first line up with args[0] to args[3] as invoke reads them: a pointer
     * that is not read here, a handle number, a long ID and a pointer object.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "CallObjectMethodVarargs",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                    3, true,
                    lookupConstructor(JniEnv_CallObjectMethodVarargs__LJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallObjectMethodVarargs__LJL() {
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
        // The handle arrives as a boxed long. Math.toIntExact throws ArithmeticException rather
        // than truncating, so 5L looks up handle 5, while 2147483648L fails before any lookup.
        StaticObject receiver = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long methodID = (long) args[2];
        TruffleObject varargs = (TruffleObject) args[3];
        // Native code cannot hold the object itself, so the result is registered as a local handle
        // and that handle number is cast to long for the return.
        return (long) jniEnv.getHandles().createLocal(jniEnv.CallObjectMethodVarargs(
                        receiver,
                        methodID,
                        varargs));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
