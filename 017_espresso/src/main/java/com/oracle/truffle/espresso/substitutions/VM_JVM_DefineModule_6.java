/*
 * Implements the native JVM_DefineModule entry. invoke decodes three object handles, a boolean, a
 * pointer and an int from args[1] to args[6], then calls the VM with the stored Meta and this
 * substitutor. Because the native signature returns VOID, nothing is wrapped in a handle and
 * StaticObject.NULL is returned as a placeholder. Splitting is enabled, and each split copy is
 * built fresh from the shared Factory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

@SuppressWarnings("unused")
public final class VM_JVM_DefineModule_6 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // Return type VOID with seven parameter types: the POINTER environment slot, then the
            // six arguments the count of 6 refers to.
            super("JVM_DefineModule", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.BOOLEAN, NativeType.OBJECT, NativeType.OBJECT, NativeType.POINTER,
                            NativeType.INT), 6, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_DefineModule_6(meta);
        }

    }

    /**
     * Needed both by split to recreate the substitutor and by the VM call inside invoke.
     */
    private final Meta meta;

    private VM_JVM_DefineModule_6(Meta meta) {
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
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // The BOOLEAN slot arrives boxed and is unboxed directly, without any handle lookup.
        boolean arg2 = (boolean) args[2];
        StaticObject arg3 = vm.getHandles().get(Math.toIntExact((long) args[3]));
        StaticObject arg4 = vm.getHandles().get(Math.toIntExact((long) args[4]));
        // args[5] is a raw POINTER and stays a TruffleObject; only the OBJECT slots at 1, 3 and 4
        // go through the handle table.
        TruffleObject arg5 = (TruffleObject) args[5];
        int arg6 = (int) args[6];
        vm.JVM_DefineModule(arg1, arg2, arg3, arg4, arg5, arg6, meta, this);
        return StaticObject.NULL; // must be void (no-return)
    }
}
