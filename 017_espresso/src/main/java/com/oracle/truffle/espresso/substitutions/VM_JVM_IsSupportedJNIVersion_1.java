/*
 * Forwards JVM_IsSupportedJNIVersion to the VM instance passed as env and returns its boolean
 * verdict for the given version. The version is a plain int, so no handle lookup takes place.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_IsSupportedJNIVersion_1 extends IntrinsicSubstitutor {
    private static final VM_JVM_IsSupportedJNIVersion_1.Factory factory = new VM_JVM_IsSupportedJNIVersion_1.Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature has no leading POINTER and the flag is false, so the version sits in
            // args[0]. invoke still casts env to VM because the check is an instance method there.
            super("JVM_IsSupportedJNIVersion", NativeSignature.create(NativeType.BOOLEAN, NativeType.INT), 1, false);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_IsSupportedJNIVersion_1(meta);
        }
    }

    private VM_JVM_IsSupportedJNIVersion_1(Meta meta) {
    }

    public static final VM_JVM_IsSupportedJNIVersion_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM)env;

        int version = (int)args[0];

        return vm.JVM_IsSupportedJNIVersion(version);
    }
}
