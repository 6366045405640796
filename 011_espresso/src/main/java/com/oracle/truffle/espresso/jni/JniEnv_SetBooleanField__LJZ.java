/*
 * Forwards a native SetBooleanField call to JniEnv: invoke resolves the object handle, unboxes the
 * long and boolean arguments, and passes all three on. FACTORY carries the native signature and
 * builds instances, and split asks it for a new one.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_SetBooleanField__LJZ extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("SetBooleanField", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.BOOLEAN), 3, true, CallableFromNative.lookupConstructor(JniEnv_SetBooleanField__LJZ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_SetBooleanField__LJZ() {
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
        // Slot 0 holds the env pointer and is skipped; slot 1 is a handle index, so 3L resolves to
        // entry 3, while a value beyond the int range throws ArithmeticException.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) (args[1])));
        long arg2 = (long) (args[2]);
        // The unchecked cast requires a boxed Boolean; any other boxed type throws
        // ClassCastException.
        boolean arg3 = (boolean) (args[3]);
        jniEnv.SetBooleanField(arg1, arg2, arg3);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
