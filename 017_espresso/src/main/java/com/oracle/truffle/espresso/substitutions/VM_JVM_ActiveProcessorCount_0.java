/*
 * Backs the native JVM_ActiveProcessorCount entry with the static VM.JVM_ActiveProcessorCount. The
 * entry has no parameters and returns an int, so invoke needs neither the environment nor the
 * arguments.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_ActiveProcessorCount_0 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_ActiveProcessorCount", NativeSignature.create(NativeType.INT), 0, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_ActiveProcessorCount_0(meta);
        }
    }

    private VM_JVM_ActiveProcessorCount_0(@SuppressWarnings("unused") Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        // This is a static call, so env is never cast and args is never read; an empty or null
        // args array makes no difference here.
        return VM.JVM_ActiveProcessorCount();
    }
}
