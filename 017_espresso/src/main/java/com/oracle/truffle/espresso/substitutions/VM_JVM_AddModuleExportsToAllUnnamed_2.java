/*
 * Connects the native JVM_AddModuleExportsToAllUnnamed entry to the VM. The module arrives as a
 * long handle and is resolved through the VM's handle table, and the package stays a raw pointer.
 * The call returns StaticObject.NULL for the void result. The substitutor splits: each split
 * builds a fresh instance from the same Meta, and invoke passes the current instance to the VM
 * method.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_AddModuleExportsToAllUnnamed_2 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // There are four parameter types but a count of 2: args[0], which matches the leading
            // POINTER, is never read, and only args[1] and args[2] are used.
            super("JVM_AddModuleExportsToAllUnnamed", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_AddModuleExportsToAllUnnamed_2(meta);
        }
    }

    private final Meta meta;

    private VM_JVM_AddModuleExportsToAllUnnamed_2(Meta meta) {
        this.meta = meta;
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final boolean shouldSplit() {
        return true;
    }

    @Override
    public final IntrinsicSubstitutor split() {
        return factory.create(meta);
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        // Math.toIntExact throws ArithmeticException if the handle does not fit in an int; for
        // example, 5L becomes table index 5.
        StaticObject module = vm.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject pkg = (TruffleObject) args[2];
        vm.JVM_AddModuleExportsToAllUnnamed(module, pkg, this);
        // The VM call returns nothing, so the void native result is signalled with
        // StaticObject.NULL.
        return StaticObject.NULL;
    }
}
