/*
 * Forwards a native SetCharField call to JniEnv: invoke resolves the object handle, unboxes the
 * long and char arguments, and calls SetCharField with them. FACTORY holds the native signature
 * and makes instances.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_SetCharField__LJC extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("SetCharField", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.CHAR), 3, true, CallableFromNative.lookupConstructor(JniEnv_SetCharField__LJC.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_SetCharField__LJC() {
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
        // Math.toIntExact throws ArithmeticException for a handle beyond the int range instead of
        // wrapping it, so 2147483648L fails while 42L maps to entry 42.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) (args[1])));
        long arg2 = (long) (args[2]);
        // The cast unboxes a Character; a value of any other boxed type throws ClassCastException.
        char arg3 = (char) (args[3]);
        jniEnv.SetCharField(arg1, arg2, arg3);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
