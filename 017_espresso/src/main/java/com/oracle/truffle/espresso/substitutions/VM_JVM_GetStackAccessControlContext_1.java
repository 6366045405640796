/*
 * Connects the native JVM_GetStackAccessControlContext entry to the VM: one object handle is
 * unwrapped from args[1] and given to vm.JVM_GetStackAccessControlContext, and the resulting
 * object is returned as a new local handle index. The constructor takes a Meta only because the
 * Factory contract requires one; nothing from it is stored.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_GetStackAccessControlContext_1 extends IntrinsicSubstitutor {
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_GetStackAccessControlContext",
                    (NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT)),
                    1,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_GetStackAccessControlContext_1(meta);
        }
    }
    private static final Factory factory = new Factory();
    public static Factory getFactory() {
        return factory;
    }

    @Override
    public Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        // A handle index outside int range makes toIntExact throw ArithmeticException before the
        // VM is reached.
        StaticObject a0 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        return (long) vm.getHandles().createLocal(vm.JVM_GetStackAccessControlContext(a0));
    }

    private VM_JVM_GetStackAccessControlContext_1(Meta meta) {
    }

}
