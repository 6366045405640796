/*
 * Forwards JVM_ClassLoaderDepth to the VM, which needs no argument beyond the environment, and
 * returns its int result directly.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_ClassLoaderDepth_0 extends IntrinsicSubstitutor {

    /**
     * The Meta argument is ignored because invoke needs only the VM passed as env. The constructor
     * stays private, so instances come from Factory.create.
     */
    private VM_JVM_ClassLoaderDepth_0(final Meta meta) {
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(final Object env, final Object[] args) {
        VM vm = (VM) env;
        return vm.JVM_ClassLoaderDepth();
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // Only the return type and the environment pointer appear in the signature, so the
            // argument count is 0.
            super("JVM_ClassLoaderDepth", NativeSignature.create(NativeType.INT, NativeType.POINTER), 0, true);
        }

        @Override
        public final IntrinsicSubstitutor create(final Meta meta) {
            return new VM_JVM_ClassLoaderDepth_0(meta);
        }
    }
}
