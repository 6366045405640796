/*
 * Bridges the native JVM_FindLoadedClass entry. Two object handles in args[1] and args[2] are
 * resolved to guest objects, the VM performs the lookup, and its object result is returned to
 * native code as a new local handle widened to long.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_FindLoadedClass_2 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // The OBJECT return with two OBJECT parameters after the POINTER environment slot
            // gives the count of 2.
            super("JVM_FindLoadedClass", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_FindLoadedClass_2(meta);
        }

    }

    private VM_JVM_FindLoadedClass_2(Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // Both arguments are OBJECT slots, so each needs its own table lookup after the
        // range-checked conversion.
        StaticObject arg2 = vm.getHandles().get(Math.toIntExact((long) args[2]));
        // Whatever object the VM returns is registered as a local handle before it crosses back.
        return (long) vm.getHandles().createLocal(vm.JVM_FindLoadedClass(arg1, arg2));
    }
}
