/*
 * Lets native code call Management.ResetStatistic with a long and an int, returning its boolean
 * result directly.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = ManagementImpl.class, getter = "getFactory")
public final class Management_ResetStatistic__JI extends CallableFromNative {

    /**
     * The signature returns BOOLEAN and takes the POINTER slot, a LONG and an INT; the count 2
     * covers those two.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "ResetStatistic",
                    NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.LONG, NativeType.INT),
                    2,
                    true,
                    CallableFromNative.lookupConstructor(Management_ResetStatistic__JI.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public Management_ResetStatistic__JI() {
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
        // Polling comes first, before either argument is unpacked.
        TruffleSafepoint.poll(this);
        Management management = (Management) env;
        // obj is a plain LONG here, cast directly and never resolved through the handle table.
        long obj = (long) args[1];
        int type = (int) args[2];
        // No createLocal is needed because the result is a primitive boolean.
        return management.ResetStatistic(obj, type);
    }
}
