/*
 * Returns the long from the static JVM_MaxMemory to native callers and direct callers. The
 * signature lists no parameters, so neither env nor args is read. Each path polls a safepoint and
 * returns the static result.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_MaxMemory__ extends CallableFromNative {

    /**
     * The return type is LONG with an empty parameter list, so the count is 0 and there is no
     * leading pointer.
     */
    private static final Factory FACTORY = new Factory(
            "JVM_MaxMemory",
            NativeSignature.create(NativeType.LONG),
            0, false, lookupConstructor(VM_JVM_MaxMemory__.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_MaxMemory__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(NativeEnv env, Object[] args) {
        // The poll runs before the static call even though this path uses none of its inputs.
        TruffleSafepoint.poll(this);
        return VM.JVM_MaxMemory();
    }
    
    @Override
    @SuppressWarnings("unused")
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        return VM.JVM_MaxMemory();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }

}
