/*
 * Forwards JVM_ConstantPoolGetClassAt to the static VM method. invoke resolves the object handles
 * in args[1] and args[2], passes the int index from args[3] unchanged, and wraps the returned
 * object in a new local handle whose id comes back as a long. The stored Meta lets split build a
 * fresh copy through the Factory, and it is passed with this substitutor to the VM call.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_ConstantPoolGetClassAt_3 extends IntrinsicSubstitutor {

    private final Meta meta;

    private VM_JVM_ConstantPoolGetClassAt_3(final Meta meta) {
        this.meta = meta;
    }

    private static final Factory factory = new Factory();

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
    public final Object invoke(final Object env, final Object[] args) {
        VM vm = (VM) env;
        StaticObject unused = vm.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject constant_pool = vm.getHandles().get(Math.toIntExact((long) args[2]));
        int index = (int) args[3];
        // The result is an object, so it goes through createLocal. The int id is widened to long
        // to match the OBJECT return type.
        return (long) vm.getHandles().createLocal(VM.JVM_ConstantPoolGetClassAt(unused, constant_pool, index, meta, this));
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("JVM_ConstantPoolGetClassAt", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.INT), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(final Meta meta) {
            return new VM_JVM_ConstantPoolGetClassAt_3(meta);
        }
    }
}
