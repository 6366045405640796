/*
 * Routes JVM_ClassLoaderDepth to VM.JVM_ClassLoaderDepth. There are no arguments beyond the
 * POINTER slot, so both paths ignore args, poll for a safepoint and return the VM's int directly.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_ClassLoaderDepth__ extends CallableFromNative {

    /**
     * INT return with only the POINTER slot, hence the count 0.
     */
    private static final Factory FACTORY = new CallableFromNative.Factory("JVM_ClassLoaderDepth",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER),
                    0, true, lookupConstructor(VM_JVM_ClassLoaderDepth__.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_ClassLoaderDepth__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Handle methods
        VM vm = (VM) env;
        // args is never read here, not even args[0], and the int result needs no handle.
        return vm.JVM_ClassLoaderDepth();
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Direct methods
        VM vm = (VM) env;
        // Same body as invoke, since with no object arguments there is nothing to unwrap.
        return vm.JVM_ClassLoaderDepth();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
