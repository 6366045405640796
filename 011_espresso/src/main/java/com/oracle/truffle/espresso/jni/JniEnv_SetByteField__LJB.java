/*
 * Forwards a native SetByteField call to JniEnv: invoke turns the handle in slot 1 into a
 * StaticObject, unboxes the long in slot 2 and the byte in slot 3, and passes them on in that
 * order.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_SetByteField__LJB extends CallableFromNative {

    /**
     * The signature lists the env pointer, an object, a long and a byte with a VOID return,
     * matching the slots invoke reads.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("SetByteField", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.BYTE), 3, true, CallableFromNative.lookupConstructor(JniEnv_SetByteField__LJB.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_SetByteField__LJB() {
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
        byte arg3 = (byte) (args[3]);
        jniEnv.SetByteField(arg1, arg2, arg3);
        // Because the signature returns VOID, StaticObject.NULL is returned just to fill the
        // Object result.
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
