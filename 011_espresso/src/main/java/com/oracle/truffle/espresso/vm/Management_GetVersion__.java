/*
 * Lets native code call Management.GetVersion, which takes no arguments beyond the pointer slot
 * and returns an int.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = ManagementImpl.class, getter = "getFactory")
public final class Management_GetVersion__ extends CallableFromNative {

    /**
     * The signature holds only the INT return and the POINTER slot, so the argument count is 0 and
     * invoke reads nothing from args.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetVersion",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER),
                    0,
                    true,
                    CallableFromNative.lookupConstructor(Management_GetVersion__.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public Management_GetVersion__() {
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
        // The safepoint poll still runs even though the call takes no arguments.
        TruffleSafepoint.poll(this);
        Management management = (Management) env;
        // The int result is returned without handle conversion.
        return management.GetVersion();
    }
}
