/*
 * Forwards the native JVM_AddReadsModule entry to the VM. Two object handles, in args[1] and
 * args[2], are resolved through the VM's handle table into the source and target modules. The call
 * returns StaticObject.NULL because the native result is void. The substitutor is split, and each
 * split is a new instance from the shared factory that reuses the stored Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_AddReadsModule_2 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The signature is VOID, then the leading pointer and two OBJECT parameters; the count
            // of 2 covers only the two objects.
            super("JVM_AddReadsModule", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_AddReadsModule_2(meta);
        }
    }

    private final Meta meta;

    private VM_JVM_AddReadsModule_2(Meta meta) {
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
        // Each split is a distinct object, but it shares the one Meta reference.
        return factory.create(meta);
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        StaticObject from_module = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // The handle 0L resolves to table index 0, like any other value; toIntExact rejects only
        // values outside the int range.
        StaticObject to_module = vm.getHandles().get(Math.toIntExact((long) args[2]));
        vm.JVM_AddReadsModule(from_module, to_module, this);
        return StaticObject.NULL;
    }
}
