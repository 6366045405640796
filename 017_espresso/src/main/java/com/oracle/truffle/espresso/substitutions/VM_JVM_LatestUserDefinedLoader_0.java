/*
 * Answers JVM_LatestUserDefinedLoader by asking the VM for the loader, passing the Meta saved at
 * construction. The result comes back as the id of a freshly created local handle, widened to
 * long. The factory supplies the Meta when it builds each instance.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_LatestUserDefinedLoader_0 extends IntrinsicSubstitutor {
    private static final VM_JVM_LatestUserDefinedLoader_0.Factory factory = new VM_JVM_LatestUserDefinedLoader_0.Factory();

    /**
     * Kept only because invoke forwards it to the VM call.
     */
    private final Meta meta;

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // Zero counts the parameters after the env pointer; the call carries nothing else, so
            // invoke never reads args.
            super("JVM_LatestUserDefinedLoader", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER), 0, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_LatestUserDefinedLoader_0(meta);
        }
    }

    private VM_JVM_LatestUserDefinedLoader_0(Meta meta) {
        this.meta = meta;
    }

    public static final VM_JVM_LatestUserDefinedLoader_0.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM)env;

        return (long) vm.getHandles().createLocal(vm.JVM_LatestUserDefinedLoader(meta));
    }
}
