/*
 * Forwards a native SetLongField call to JniEnv: invoke resolves the object handle from slot 1,
 * unboxes the two longs from slots 2 and 3, and passes them on. FACTORY holds the signature and
 * builds instances.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_SetLongField__LJJ extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("SetLongField", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.LONG), 3, true, CallableFromNative.lookupConstructor(JniEnv_SetLongField__LJJ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_SetLongField__LJJ() {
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
        // Slots 2 and 3 are both typed LONG in the signature and both unbox as long; they are
        // passed in signature order, so swapping these reads would swap the arguments.
        long arg2 = (long) (args[2]);
        long arg3 = (long) (args[3]);
        jniEnv.SetLongField(arg1, arg2, arg3);
        // The signature returns VOID, so StaticObject.NULL only fills the Object result.
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
