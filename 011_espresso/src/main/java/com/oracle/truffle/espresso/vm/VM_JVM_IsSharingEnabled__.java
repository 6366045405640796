/*
 * Returns the boolean from the static JVM_IsSharingEnabled to native callers and direct callers
 * alike. Neither path reads env or args. Each polls a safepoint and calls the static VM method, so
 * no VM instance is involved.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_IsSharingEnabled__ extends CallableFromNative {

    /**
     * The POINTER parameter is the leading slot that the true flag accounts for. The count 0 means
     * there are no further arguments, which is why both invoke paths ignore args.
     */
    private static final Factory FACTORY = new Factory(
            "JVM_IsSharingEnabled",
            NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER),
            0, true, lookupConstructor(VM_JVM_IsSharingEnabled__.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsSharingEnabled__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(NativeEnv env, Object[] args) {
        // The safepoint poll comes before the static call, just as it does in invokeDirect.
        TruffleSafepoint.poll(this);
        return VM.JVM_IsSharingEnabled();
    }
    
    @Override
    @SuppressWarnings("unused")
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        return VM.JVM_IsSharingEnabled();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }

}
