/*
 * Exposes the argument-less native JVM_FreeMemory by calling the static VM.JVM_FreeMemory. Neither
 * path reads env or args. The long goes back as it is, since a LONG result is a primitive and
 * needs no handle.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = VmImpl.class,
    getter = "getFactory")
public final class VM_JVM_FreeMemory__ extends CallableFromNative {
    /**
     * A count of 0 and a false flag match a signature that has only a LONG result and no parameter
     * slots.
     */
    private static final Factory FACTORY = new Factory(
        "JVM_FreeMemory",
        NativeSignature.create(NativeType.LONG),
        0,
        false,
        lookupConstructor(VM_JVM_FreeMemory__.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_FreeMemory__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * The safepoint poll still runs first, so pending thread-local actions can execute even for
     * this plain query.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        return VM.JVM_FreeMemory();
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        return VM.JVM_FreeMemory();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
