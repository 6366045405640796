/*
 * Exposes the static VM.JVM_GetRandomSeedForDumping to native and direct callers; it takes no
 * arguments and returns a long. Since the target is static and there are no arguments, neither
 * path casts its environment or reads the argument array, and the two paths are the same.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetRandomSeedForDumping__ extends CallableFromNative {

    /**
     * The signature has only the LONG return type, no leading POINTER, an argument count of 0 and
     * the flag false.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
            "JVM_GetRandomSeedForDumping", NativeSignature.create(NativeType.LONG),
            0,
            false,
            CallableFromNative.lookupConstructor(VM_JVM_GetRandomSeedForDumping__.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetRandomSeedForDumping__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        return VM.JVM_GetRandomSeedForDumping();
    }

    @Override
    public final Object invokeDirect(Object __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        return VM.JVM_GetRandomSeedForDumping();
    }

    /**
     * generatedBy names VmImpl, matching the Collect annotation on this class.
     */
    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
