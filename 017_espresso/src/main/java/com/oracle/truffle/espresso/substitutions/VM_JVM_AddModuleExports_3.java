/*
 * Links the native JVM_AddModuleExports entry to the VM. Two object handles, args[1] for the
 * source module and args[3] for the target module, are resolved through the VM's handle table, and
 * the package pointer in args[2] is passed through untouched. The call returns StaticObject.NULL
 * for the void result. Splitting gives each use its own instance, built from the same Meta by the
 * shared factory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_AddModuleExports_3 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // There are four parameter types after the VOID return, and the count of 3 leaves out
            // the leading pointer, which invoke never reads.
            super("JVM_AddModuleExports", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_AddModuleExports_3(meta);
        }
    }

    private final Meta meta;

    private VM_JVM_AddModuleExports_3(Meta meta) {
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
        // Both module handles are looked up the same way; toIntExact throws ArithmeticException on
        // a handle above the int range, so no wrong index is read.
        StaticObject from_module = vm.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject pkg = (TruffleObject) args[2];
        StaticObject to_module = vm.getHandles().get(Math.toIntExact((long) args[3]));
        // Argument order is source module, package, target module, then this instance.
        vm.JVM_AddModuleExports(from_module, pkg, to_module, this);
        return StaticObject.NULL;
    }
}
