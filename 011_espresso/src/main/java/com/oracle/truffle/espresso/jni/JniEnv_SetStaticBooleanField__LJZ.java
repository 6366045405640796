/*
 * Forwards a native SetStaticBooleanField call to JniEnv: invoke resolves the object handle,
 * unboxes the long and boolean arguments, and passes them to SetStaticBooleanField. FACTORY holds
 * the signature and builds instances, and split asks it for a new one.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_SetStaticBooleanField__LJZ extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("SetStaticBooleanField", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.BOOLEAN), 3, true, CallableFromNative.lookupConstructor(JniEnv_SetStaticBooleanField__LJZ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_SetStaticBooleanField__LJZ() {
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
        // Slot 0 is the env pointer and is skipped; the handle in slot 1 maps to a table index, so
        // 6L gives 6 while 1L<<32 throws ArithmeticException.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) (args[1])));
        long arg2 = (long) (args[2]);
        boolean arg3 = (boolean) (args[3]);
        jniEnv.SetStaticBooleanField(arg1, arg2, arg3);
        // With a VOID native return type, StaticObject.NULL is returned only to fill the Object
        // result.
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
