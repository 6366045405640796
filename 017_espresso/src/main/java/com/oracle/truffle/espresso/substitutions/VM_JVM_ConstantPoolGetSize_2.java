/*
 * Forwards JVM_ConstantPoolGetSize to the static VM method. invoke resolves the object handles in
 * args[1] and args[2] and returns the int result directly. It takes no index and holds no Meta, so
 * it does not override the split methods.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_ConstantPoolGetSize_2 extends IntrinsicSubstitutor {

    /**
     * The Meta argument is dropped because neither invoke nor the VM call it makes needs it.
     */
    private VM_JVM_ConstantPoolGetSize_2(final Meta meta) {
    }

    private static final Factory factory = new Factory();

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(final Object env, final Object[] args) {
        VM vm = (VM) env;
        StaticObject unused = vm.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject constant_pool = vm.getHandles().get(Math.toIntExact((long) args[2]));
        return VM.JVM_ConstantPoolGetSize(unused, constant_pool);
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // Two object slots follow the pointer, hence the count 2.
            super("JVM_ConstantPoolGetSize", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(final Meta meta) {
            return new VM_JVM_ConstantPoolGetSize_2(meta);
        }
    }
}
