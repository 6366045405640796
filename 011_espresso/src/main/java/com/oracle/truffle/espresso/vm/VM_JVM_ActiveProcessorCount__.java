/*
 * Exposes VM.JVM_ActiveProcessorCount to native callers as a call that takes no arguments and
 * returns an int. Both entry points poll a safepoint and call the static method directly. They
 * ignore the environment, receiver and argument arrays.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_ActiveProcessorCount__ extends CallableFromNative {
    /**
     * An int-only signature with a count of 0: there is nothing to unpack on either path.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_ActiveProcessorCount", NativeSignature.create(NativeType.INT), 0, false, CallableFromNative.lookupConstructor(VM_JVM_ActiveProcessorCount__.class));
    
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_ActiveProcessorCount__() {
        super(FACTORY);
    }
    
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        // The target is static, so unlike most entry points in this package no VM instance is
        // needed and env is left unused.
        return VM.JVM_ActiveProcessorCount();
    }

    @Override
    public final Object invokeDirect(Object self0, Object[] args0) {
        TruffleSafepoint.poll(this);
        // Identical to invoke. self0 and args0 play no part in the result.
        return VM.JVM_ActiveProcessorCount();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
