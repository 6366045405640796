/*
 * Bridges a native GetBooleanField call to JniEnv.GetBooleanField, declaring a signature of
 * BOOLEAN, POINTER, OBJECT and LONG. invoke polls a safepoint and resolves the object handle in
 * args[1] through the handle table. It reads the field id from args[2] as a raw long and returns
 * JniEnv's result unchanged.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetBooleanField__LJ extends CallableFromNative {
    private static final Factory FACTORY = new Factory("GetBooleanField", NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true, lookupConstructor(JniEnv_GetBooleanField__LJ.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetBooleanField__LJ() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }


    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        final StaticObject object = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        // The field id goes through untouched; only the object handle in args[1] is looked up in
        // the handle table.
        final long fieldId = (long) args[2];
        return jniEnv.GetBooleanField(object, fieldId);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
