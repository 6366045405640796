/*
 * Bridges the native JVM_FreeMemory entry to a static VM method that takes no arguments, returning
 * its long result directly.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_FreeMemory_0 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // Signature LONG() with count 0 and flag false: there are no parameters at all, not
            // even an environment pointer.
            super("JVM_FreeMemory", NativeSignature.create(NativeType.LONG), 0, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_FreeMemory_0(meta);
        }

    }

    private VM_JVM_FreeMemory_0(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // args is never read, and no VM instance is needed, because the target is static.
        return VM.JVM_FreeMemory();
    }
}
