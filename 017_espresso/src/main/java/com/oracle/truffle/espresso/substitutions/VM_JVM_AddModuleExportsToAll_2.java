/*
 * Connects the native JVM_AddModuleExportsToAll entry to VM.JVM_AddModuleExportsToAll. It resolves
 * the module handle from args[1] through the VM's handle table, passes the package pointer
 * through, and returns StaticObject.NULL because the native result is void. The substitutor is
 * split per use, and every split is a new instance made by the shared factory with the stored
 * Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_AddModuleExportsToAll_2 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The leading POINTER is not counted in the 2, which is why invoke starts reading at
            // args[1].
            super("JVM_AddModuleExportsToAll", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_AddModuleExportsToAll_2(meta);
        }
    }

    /**
     * Meta is kept only so that split() can build another instance with the same metadata.
     */
    private final Meta meta;

    private VM_JVM_AddModuleExportsToAll_2(Meta meta) {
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
        // The handle arrives as a boxed long and is narrowed with toIntExact; a value of
        // 3000000000L would throw ArithmeticException instead of wrapping.
        StaticObject module = vm.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject pkg = (TruffleObject) args[2];
        // The method passes itself, so the VM receives this particular (possibly split) instance.
        vm.JVM_AddModuleExportsToAll(module, pkg, this);
        return StaticObject.NULL;
    }
}
