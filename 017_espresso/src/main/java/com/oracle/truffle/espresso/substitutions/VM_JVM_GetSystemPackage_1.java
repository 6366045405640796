/*
 * Forwards native JVM_GetSystemPackage calls to the VM: args[1] is resolved from its handle index,
 * vm.JVM_GetSystemPackage computes the answer, and the result is stored as a new local handle
 * whose index is returned as a long. The Factory registers one Java-level argument after the
 * leading pointer.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_GetSystemPackage_1 extends IntrinsicSubstitutor {
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_GetSystemPackage",
                    (NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT)),
                    1,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_GetSystemPackage_1(meta);
        }
    }
    private static final Factory factory = new Factory();
    public static Factory getFactory() {
        return factory;
    }

    @Override
    public Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        // Resolving through getHandles turns the native-side index back into the StaticObject that
        // the VM method expects.
        StaticObject a0 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        return (long) vm.getHandles().createLocal(vm.JVM_GetSystemPackage(a0));
    }

    private VM_JVM_GetSystemPackage_1(Meta meta) {
    }

}
