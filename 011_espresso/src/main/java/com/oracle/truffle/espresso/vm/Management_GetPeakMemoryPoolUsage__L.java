/*
 * Lets native code call Management.GetPeakMemoryPoolUsage for a pool given as a handle: invoke
 * resolves the handle, calls with the context's Meta and returns the usage object as a new local
 * handle. The shared FACTORY both describes the native signature and creates instances for split.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = ManagementImpl.class, getter = "getFactory")
public final class Management_GetPeakMemoryPoolUsage__L extends CallableFromNative {

    /**
     * The signature returns OBJECT and takes the POINTER slot plus one OBJECT pool argument, so
     * the count is 1.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetPeakMemoryPoolUsage",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(Management_GetPeakMemoryPoolUsage__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public Management_GetPeakMemoryPoolUsage__L() {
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
        // The pool handle is a long narrowed by toIntExact; 42L yields index 42, while a value
        // above Integer.MAX_VALUE throws ArithmeticException.
        StaticObject pool = management.getHandles().get(Math.toIntExact((long) args[1]));
        EspressoContext context = getContext();
        return (long) management.getHandles().createLocal(management.GetPeakMemoryPoolUsage(pool, context.getMeta()));
    }
}
