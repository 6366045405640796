/*
 * Answers native GetSuperclass calls. It resolves the class handle, asks JniEnv.GetSuperclass for
 * the guest result, and wraps that result in a new local handle, because an OBJECT result crosses
 * back to native code as a handle rather than a guest reference. The factory and its getFactory
 * getter let JniImpl collect this binding.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = JniImpl.class,
    getter = "getFactory")
public final class JniEnv_GetSuperclass__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetSuperclass",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
        1,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetSuperclass__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetSuperclass__L() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact(((long) args[1])));
        // createLocal registers the returned object in the handle table. Its int index is widened
        // to long, the same form incoming handles take in args.
        return (long) jniEnv.getHandles().createLocal(jniEnv.GetSuperclass(arg0));
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
