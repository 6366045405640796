/*
 * Lets native code call Management.GetThreadAllocatedMemory with two objects passed as handles,
 * ids and sizeArray, plus the language and the context's Meta. The signature is VOID, so invoke
 * returns StaticObject.NULL instead of a value.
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
public final class Management_GetThreadAllocatedMemory__LL extends CallableFromNative {

    /**
     * The signature returns VOID and takes the POINTER slot and two OBJECT arguments, which the
     * count 2 matches.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetThreadAllocatedMemory",
                    NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT),
                    2,
                    true,
                    CallableFromNative.lookupConstructor(Management_GetThreadAllocatedMemory__LL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public Management_GetThreadAllocatedMemory__LL() {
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
        // Both handles are resolved before the call, in argument order; either one outside int
        // range makes toIntExact throw before the management method runs.
        StaticObject ids = management.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject sizeArray = management.getHandles().get(Math.toIntExact((long) args[2]));
        EspressoContext context = getContext();
        management.GetThreadAllocatedMemory(ids, sizeArray, getLanguage(), context.getMeta());
        // Returned because the native signature is VOID and invoke must still return an Object.
        return StaticObject.NULL;
    }
}
