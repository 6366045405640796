/*
 * Handles the native JVM_GetSystemPackages entry, which takes only the leading pointer and no
 * Java-level arguments, so invoke reads nothing from args. It asks vm.JVM_GetSystemPackages for
 * the result, registers it as a local handle and returns that index as a long. The Meta given to
 * the constructor is not used.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_GetSystemPackages_0 extends IntrinsicSubstitutor {
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_GetSystemPackages",
                    (NativeSignature.create(NativeType.OBJECT, NativeType.POINTER)),
                    0,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_GetSystemPackages_0(meta);
        }
    }
    private static final Factory factory = new Factory();
    public static Factory getFactory() {
        return factory;
    }

    @Override
    public Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        return (long) vm.getHandles().createLocal(vm.JVM_GetSystemPackages());
    }

    private VM_JVM_GetSystemPackages_0(Meta meta) {
    }

}
