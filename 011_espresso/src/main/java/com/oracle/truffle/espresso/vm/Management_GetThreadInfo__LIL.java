/*
 * Lets native code call Management.GetThreadInfo with an ids handle, an int depth and an infoArray
 * handle; the call also receives the language, the context's Meta and this node, and its int
 * result goes back to native code unchanged.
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
public final class Management_GetThreadInfo__LIL extends CallableFromNative {

    /**
     * The signature returns INT and takes the POINTER slot followed by OBJECT, INT and OBJECT, so
     * the count is 3.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetThreadInfo",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.OBJECT),
                    3,
                    true,
                    CallableFromNative.lookupConstructor(Management_GetThreadInfo__LIL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public Management_GetThreadInfo__LIL() {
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
        StaticObject ids = management.getHandles().get(Math.toIntExact((long) args[1]));
        // maxDepth is a primitive int and is cast directly; only the two OBJECT arguments go
        // through the handle table.
        int maxDepth = (int) args[2];
        StaticObject infoArray = management.getHandles().get(Math.toIntExact((long) args[3]));
        EspressoContext context = getContext();
        // This node is passed as the last argument, unlike the other wrappers here, which pass at
        // most the language and Meta.
        return management.GetThreadInfo(ids, maxDepth, infoArray, getLanguage(), context.getMeta(), this);
    }
}
