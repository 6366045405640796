/*
 * Routes native JVM_GetNestMembers calls to the VM instance: the class handle in args[1] is
 * resolved, vm.JVM_GetNestMembers computes the result, and it is registered as a local handle
 * whose index goes back to native code. The shared Factory declares one Java-level argument after
 * the leading pointer.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_GetNestMembers_1 extends IntrinsicSubstitutor {
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_GetNestMembers",
                    (NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT)),
                    1,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_GetNestMembers_1(meta);
        }
    }
    private static final Factory factory = new Factory();
    public static Factory getFactory() {
        return factory;
    }

    @Override
    public Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        StaticObject a0 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // The cast to long makes the returned handle index match the long form in which handles
        // arrive in args.
        return (long) vm.getHandles().createLocal(vm.JVM_GetNestMembers(a0));
    }

    private VM_JVM_GetNestMembers_1(Meta meta) {
    }

}
