/*
 * Calls VM.JVM_GetAndClearReferencePendingList, which takes no guest arguments, and returns the
 * object it yields. On the native path that object is wrapped in a new local handle. On the direct
 * path it is returned as it is.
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
public final class VM_JVM_GetAndClearReferencePendingList__ extends CallableFromNative {
    /**
     * A count of 0 with a true flag means the signature's only parameter is the leading POINTER
     * slot, which invoke never reads.
     */
    private static final Factory FACTORY = new Factory(
        "JVM_GetAndClearReferencePendingList",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER),
        0,
        true,
        lookupConstructor(VM_JVM_GetAndClearReferencePendingList__.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetAndClearReferencePendingList__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * The int handle from createLocal is widened to long to fill the OBJECT return slot.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        return (long) vmImpl.getHandles().createLocal(vmImpl.JVM_GetAndClearReferencePendingList());
    }

    /**
     * No arguments are read here, so args may be empty.
     */
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        return vmImpl.JVM_GetAndClearReferencePendingList();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
