/*
 * Forwards a native SetFloatField call to JniEnv: invoke resolves the object handle from slot 1,
 * unboxes the long and float from slots 2 and 3, and passes them on. FACTORY holds the signature
 * and builds instances.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_SetFloatField__LJF extends CallableFromNative {

    /**
     * The native signature is a VOID return after the env pointer, an object, a long and a float;
     * invoke reads slots 1 to 3 in that order.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("SetFloatField", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.FLOAT), 3, true, CallableFromNative.lookupConstructor(JniEnv_SetFloatField__LJF.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_SetFloatField__LJF() {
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
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) (args[1])));
        long arg2 = (long) (args[2]);
        // The cast accepts only a boxed Float; a boxed Double throws ClassCastException rather
        // than narrowing.
        float arg3 = (float) (args[3]);
        jniEnv.SetFloatField(arg1, arg2, arg3);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
