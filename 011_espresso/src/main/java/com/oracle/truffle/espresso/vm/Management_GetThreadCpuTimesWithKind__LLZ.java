/*
 * Lets native code call Management.GetThreadCpuTimesWithKind: two handles, ids and cpuTimes, are
 * resolved to guest objects and passed with a boolean flag, the language and the context's Meta.
 * The signature is VOID, so invoke returns StaticObject.NULL after the call.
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
public final class Management_GetThreadCpuTimesWithKind__LLZ extends CallableFromNative {

    /**
     * Three arguments follow the POINTER slot, two OBJECTs and a BOOLEAN, hence the count 3.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "GetThreadCpuTimesWithKind",
                    NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.BOOLEAN),
                    3,
                    true,
                    CallableFromNative.lookupConstructor(Management_GetThreadCpuTimesWithKind__LLZ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public Management_GetThreadCpuTimesWithKind__LLZ() {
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
        // Handles args[1] and args[2] are narrowed with toIntExact, so a long past
        // Integer.MAX_VALUE throws ArithmeticException before anything is called.
        StaticObject ids = management.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject cpuTimes = management.getHandles().get(Math.toIntExact((long) args[2]));
        // The flag is the third argument, args[3], and is cast directly since it is not a handle.
        boolean user_sys_cpu_time = (boolean) args[3];
        EspressoContext context = getContext();
        management.GetThreadCpuTimesWithKind(ids, cpuTimes, user_sys_cpu_time, getLanguage(), context.getMeta());
        return StaticObject.NULL;
    }
}
