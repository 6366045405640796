/*
 * Forwards a native SetIntField call to JniEnv: invoke resolves the object handle from slot 1,
 * unboxes the long and int from slots 2 and 3, and passes them on. FACTORY holds the signature and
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
public final class JniEnv_SetIntField__LJI extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("SetIntField", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.INT), 3, true, CallableFromNative.lookupConstructor(JniEnv_SetIntField__LJI.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_SetIntField__LJI() {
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
        // Slot 0, the env pointer, is skipped; Math.toIntExact turns the boxed long handle into a
        // table index, so 9L gives 9 and 1L<<32 throws ArithmeticException.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) (args[1])));
        long arg2 = (long) (args[2]);
        // A boxed Integer is required; a boxed Long throws ClassCastException instead of
        // narrowing.
        int arg3 = (int) (args[3]);
        jniEnv.SetIntField(arg1, arg2, arg3);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
