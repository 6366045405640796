/*
 * Lets native code call Management.GetThreadCpuTimeWithKind with a thread id and a flag, returning
 * the call's long result directly to the caller.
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
public final class Management_GetThreadCpuTimeWithKind__JZ extends CallableFromNative {

    /**
     * The signature returns LONG and takes the POINTER slot, a LONG and a BOOLEAN; the count 2
     * covers the two arguments after the pointer.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetThreadCpuTimeWithKind",
                    NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.LONG, NativeType.BOOLEAN),
                    2,
                    true,
                    CallableFromNative.lookupConstructor(Management_GetThreadCpuTimeWithKind__JZ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public Management_GetThreadCpuTimeWithKind__JZ() {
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
        // Poll first so pending safepoint actions run before the call.
        TruffleSafepoint.poll(this);
        Management management = (Management) env;
        // The LONG id is a plain value, not a handle, so it is used as is without toIntExact or a
        // handle-table lookup.
        long id = (long) args[1];
        boolean user_sys_cpu_time = (boolean) args[2];
        EspressoContext context = getContext();
        // A primitive result needs no createLocal; the value goes back unchanged.
        return management.GetThreadCpuTimeWithKind(id, user_sys_cpu_time, context.getMeta());
    }
}
