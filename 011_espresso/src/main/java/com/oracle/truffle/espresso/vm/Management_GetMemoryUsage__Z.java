/*
 * Lets native code call Management.GetMemoryUsage with a boolean flag and receive the guest result
 * as a long local handle.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = ManagementImpl.class, getter = "getFactory")
public final class Management_GetMemoryUsage__Z extends CallableFromNative {

    /**
     * The signature returns OBJECT and takes the POINTER slot plus one BOOLEAN, hence the argument
     * count 1.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetMemoryUsage",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.BOOLEAN),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(Management_GetMemoryUsage__Z.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public Management_GetMemoryUsage__Z() {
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
        // Polls for pending Truffle safepoint actions before entering the management call.
        TruffleSafepoint.poll(this);
        Management management = (Management) env;
        // The flag arrives as a boxed Boolean, so it is cast directly rather than resolved through
        // the handle table.
        boolean heap = (boolean) args[1];
        EspressoContext context = getContext();
        // Only the returned object goes through createLocal; the input needed no handle lookup.
        return (long) management.getHandles().createLocal(management.GetMemoryUsage(heap, context.getMeta()));
    }
}
