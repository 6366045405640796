/*
 * Forwards JVM_LoadZipLibrary, which takes no arguments and returns a pointer, to the VM instance
 * cast from env. The two entry paths are the same apart from the env type. The cast to VM is the
 * only use of env, and args is never read.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_LoadZipLibrary__ extends CallableFromNative {

    /**
     * There are no parameters at all, not even a leading pointer, hence the count 0 and the false
     * flag.
     */
    private static final Factory FACTORY = new Factory(
            "JVM_LoadZipLibrary",
            NativeSignature.create(NativeType.POINTER),
            0, false, lookupConstructor(VM_JVM_LoadZipLibrary__.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_LoadZipLibrary__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        // The cast fails with ClassCastException if env is not a VM, because the method is called
        // on that instance.
        final VM vm = (VM) env;
        return vm.JVM_LoadZipLibrary();
    }
    
    @Override
    @SuppressWarnings("unused")
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        return vm.JVM_LoadZipLibrary();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }

}
