/*
 * Lets native code call Management.GetMemoryPools: invoke turns the handle argument into a guest
 * object, runs the call with the context's Meta, and returns the result to native code as a new
 * local handle.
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
public final class Management_GetMemoryPools__L extends CallableFromNative {

    /**
     * The signature lists the return type first, then the POINTER slot and one OBJECT argument,
     * which the count 1 matches.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetMemoryPools",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(Management_GetMemoryPools__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public Management_GetMemoryPools__L() {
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
        // args[0] is the pointer slot and is not read; toIntExact throws ArithmeticException on a
        // handle outside int range, such as 2147483648L.
        StaticObject obj = management.getHandles().get(Math.toIntExact((long) args[1]));
        EspressoContext context = getContext();
        // The result is wrapped as a local handle so native code gets a long.
        return (long) management.getHandles().createLocal(management.GetMemoryPools(obj, context.getMeta()));
    }
}
