/*
 * Links the native JVM_ArrayCopy entry to the static VM.JVM_ArrayCopy. Three object handles (an
 * unnamed first object, src and dest) are resolved through the VM's handle table, and the three
 * ints give positions and length. The stored Meta and this instance are passed along with them.
 * The substitutor splits, and each split is built from the same Meta, which invoke needs.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_ArrayCopy_6 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // There are seven parameter types and a count of 6; the leading pointer is not counted
            // and args[0] is never read.
            super("JVM_ArrayCopy", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.INT, NativeType.OBJECT, NativeType.INT, NativeType.INT), 6, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_ArrayCopy_6(meta);
        }
    }

    /**
     * Unlike the other splitting classes, Meta is used here in invoke as well as in split().
     */
    private final Meta meta;

    private VM_JVM_ArrayCopy_6(Meta meta) {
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
        // The first object handle is still resolved and passed on, so a handle above the int range
        // throws ArithmeticException even though the value is labelled ignored.
        StaticObject ignored = vm.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject src = vm.getHandles().get(Math.toIntExact((long) args[2]));
        // The ints arrive boxed and are unboxed in the order srcPos, destPos, length; a
        // non-Integer value throws ClassCastException.
        int srcPos = (int) args[3];
        StaticObject dest = vm.getHandles().get(Math.toIntExact((long) args[4]));
        int destPos = (int) args[5];
        int length = (int) args[6];
        VM.JVM_ArrayCopy(ignored, src, srcPos, dest, destPos, length, this.meta, this);
        return StaticObject.NULL;
    }
}
