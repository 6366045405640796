/*
 * Forwards JVM_LoadLibrary to the VM instance from env with a single library argument and returns
 * the VM's result as is. Both paths behave identically. After a safepoint poll they cast args[0]
 * to TruffleObject, so the caller must already hold the value in that form rather than as a
 * handle.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_LoadLibrary__L extends CallableFromNative {

    /**
     * Here the POINTER parameter is the library itself, not a leading env slot. This matches the
     * false flag and the count 1.
     */
    private static final Factory FACTORY = new Factory(
            "JVM_LoadLibrary",
            NativeSignature.create(NativeType.POINTER, NativeType.POINTER),
            1, false, lookupConstructor(VM_JVM_LoadLibrary__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_LoadLibrary__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        // A value that is not a TruffleObject fails this cast with ClassCastException before the
        // VM is reached.
        final TruffleObject library = (TruffleObject) args[0];
        return vm.JVM_LoadLibrary(library);
    }
    
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        final TruffleObject library = (TruffleObject) args[0];
        return vm.JVM_LoadLibrary(library);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }

}
