/*
 * Forwards a native SetObjectField call to JniEnv: invoke resolves the handles in slots 1 and 3
 * into StaticObjects, unboxes the long in slot 2, and passes all three on. FACTORY holds the
 * signature and builds instances.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_SetObjectField__LJL extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("SetObjectField", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.OBJECT), 3, true, CallableFromNative.lookupConstructor(JniEnv_SetObjectField__LJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_SetObjectField__LJL() {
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
        // Slot 0, the env pointer, is not read; a handle of 4L resolves to table entry 4, while
        // 1L<<32 makes Math.toIntExact throw ArithmeticException.
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) (args[1])));
        long arg2 = (long) (args[2]);
        // The value slot is also a handle resolved through the same table, not a raw object, so
        // both object slots follow the same int-range rule.
        StaticObject arg3 = jniEnv.getHandles().get(Math.toIntExact((long) (args[3])));
        jniEnv.SetObjectField(arg1, arg2, arg3);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
