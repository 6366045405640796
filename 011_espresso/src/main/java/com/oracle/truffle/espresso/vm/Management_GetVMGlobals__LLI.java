/*
 * Lets native code call Management.GetVMGlobals: names is resolved from a handle, globals is
 * passed as a pointer object, and count as an int, together with the language and the context's
 * Meta; the int result returns unchanged.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = ManagementImpl.class, getter = "getFactory")
public final class Management_GetVMGlobals__LLI extends CallableFromNative {

    /**
     * The arguments after the POINTER slot are OBJECT, POINTER and INT, matching the count 3 and
     * the three reads from args[1] to args[3].
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetVMGlobals",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.INT),
                    3,
                    true,
                    CallableFromNative.lookupConstructor(Management_GetVMGlobals__LLI.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public Management_GetVMGlobals__LLI() {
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
        // toIntExact throws ArithmeticException if the names handle does not fit an int, for
        // example 4294967296L.
        StaticObject names = management.getHandles().get(Math.toIntExact((long) args[1]));
        // Unlike names, this POINTER argument is cast to TruffleObject instead of being looked up
        // as a handle.
        TruffleObject globals = (TruffleObject) args[2];
        int count = (int) args[3];
        EspressoContext context = getContext();
        return management.GetVMGlobals(names, globals, count, getLanguage(), context.getMeta());
    }
}
