/*
 * Routes the native GetObjectArrayElement call into JniEnv: the array handle and int index are
 * passed with the language, and the element comes back as a new local handle cast to long.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetObjectArrayElement__LI extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "GetObjectArrayElement",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.INT),
        2,
        true,
        CallableFromNative.lookupConstructor(JniEnv_GetObjectArrayElement__LI.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetObjectArrayElement__LI() {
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
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The index arrives as an int per the INT slot in the signature and is not range-checked
        // in this method.
        int arg1 = ((int) (args[2]));
        // Each call adds one local handle, so native code that loops over many elements creates
        // one per element.
        return (long) jniEnv.getHandles().createLocal(jniEnv.GetObjectArrayElement(arg0, arg1, getLanguage()));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
