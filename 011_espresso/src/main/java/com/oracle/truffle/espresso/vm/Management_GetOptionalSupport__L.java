/*
 * Lets native code call Management.GetOptionalSupport, passing the pointer argument through as a
 * TruffleObject and returning its int result directly.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = ManagementImpl.class, getter = "getFactory")
public final class Management_GetOptionalSupport__L extends CallableFromNative {

    /**
     * Both parameters are POINTERs: the first is the slot invoke skips, the second is the support
     * argument; the count 1 covers only the second.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetOptionalSupport",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(Management_GetOptionalSupport__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public Management_GetOptionalSupport__L() {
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
        // Unlike OBJECT arguments, a POINTER argument arrives as a TruffleObject and is cast
        // rather than looked up in the handle table.
        TruffleObject support = (TruffleObject) args[1];
        // The int result goes back as is; no local handle is created because the return type is
        // INT.
        return management.GetOptionalSupport(support);
    }
}
