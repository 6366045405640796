/*
 * Exposes the static VM.JVM_GetCDSConfigStatus to native and direct callers. Neither path reads
 * the environment, the self object or any argument. Both therefore reduce to a safepoint poll
 * followed by the static call, returning its result unchanged.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetCDSConfigStatus__ extends CallableFromNative {
    /**
     * The signature holds only the leading pointer, matching the count 0.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetCDSConfigStatus", NativeSignature.create(NativeType.INT, NativeType.POINTER),
                    0, true, CallableFromNative.lookupConstructor(VM_JVM_GetCDSConfigStatus__.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetCDSConfigStatus__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling first lets pending thread-local actions run before the call, even though the
        // call itself needs no VM state.
        TruffleSafepoint.poll(this);
        Object result = VM.JVM_GetCDSConfigStatus();

        return result;
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        Object result = VM.JVM_GetCDSConfigStatus();

        return result;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
