/*
 * Lets native code call Management.SetBoolAttribute with an int attribute and a boolean value,
 * returning the boolean result unchanged.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = ManagementImpl.class, getter = "getFactory")
public final class Management_SetBoolAttribute__IZ extends CallableFromNative {

    /**
     * The signature returns BOOLEAN and takes the POINTER slot, an INT and a BOOLEAN, so the count
     * is 2.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "SetBoolAttribute",
                    NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.INT, NativeType.BOOLEAN),
                    2,
                    true,
                    CallableFromNative.lookupConstructor(Management_SetBoolAttribute__IZ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public Management_SetBoolAttribute__IZ() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final String generatedBy() {
        return "ManagementImpl";
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        Management management = (Management) env;
        // Both arguments are primitives cast straight from args[1] and args[2]; args[0], the
        // pointer slot, is not read and no handle lookup happens.
        int attribute = (int) args[1];
        boolean value = (boolean) args[2];
        // The boolean result needs no local handle and goes back as returned.
        return management.SetBoolAttribute(attribute, value);
    }
}
