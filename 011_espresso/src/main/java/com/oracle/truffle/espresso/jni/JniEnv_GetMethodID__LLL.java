/*
 * Routes the native GetMethodID call into JniEnv: invoke resolves the class handle, passes the two
 * remaining pointer arguments as TruffleObjects, and returns JniEnv's long result as is.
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
public final class JniEnv_GetMethodID__LLL extends CallableFromNative {

    /**
     * With three parameters after the env pointer, the count here is 3, unlike 2 for the
     * two-argument entries.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetMethodID",
        NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER),
        3,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetMethodID__LLL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetMethodID__LLL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // The safepoint poll runs before any argument is read.
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // args[2] and args[3] keep the signature's order, so swapping them would hand JniEnv its
        // two pointers reversed.
        TruffleObject arg1 = ((TruffleObject) (args[2]));
        TruffleObject arg2 = ((TruffleObject) (args[3]));
        return jniEnv.GetMethodID(arg0, arg1, arg2);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
