/*
 * Forwards JVM_ConstantPoolGetLongAt to the static VM method. invoke resolves the object handles
 * in args[1] and args[2], passes the int index in args[3], and returns the long result directly,
 * without registering a handle. The Meta is kept for two uses: split, which shouldSplit requests,
 * builds a fresh instance through the Factory with it, and the VM call receives it along with this
 * substitutor.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_ConstantPoolGetLongAt_3 extends IntrinsicSubstitutor {

    private final Meta meta;

    private VM_JVM_ConstantPoolGetLongAt_3(final Meta meta) {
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
        // This long is the constant's value, not a handle id as in the object-returning variants,
        // which matches the LONG return type in the signature.
        return VM.JVM_ConstantPoolGetLongAt(unused, constant_pool, index, meta, this);
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("JVM_ConstantPoolGetLongAt", NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.INT), 3, true);
        }

        @Override
        public final IntrinsicSubstitutor create(final Meta meta) {
            return new VM_JVM_ConstantPoolGetLongAt_3(meta);
        }
    }
}
