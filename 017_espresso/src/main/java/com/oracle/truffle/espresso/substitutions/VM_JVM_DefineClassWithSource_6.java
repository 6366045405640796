/*
 * Implements the native JVM_DefineClassWithSource entry by unpacking six raw arguments and passing
 * them to the VM together with the stored Meta and this substitutor. Object arguments arrive as
 * long handles and are resolved through the VM's handle table. Pointer arguments are passed on as
 * TruffleObjects, and the int is unboxed. The defined class returns as a new local handle widened
 * to long. Since shouldSplit answers true, split builds a fresh instance from the same Factory
 * with the same Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

@SuppressWarnings("unused")
public final class VM_JVM_DefineClassWithSource_6 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // Seven parameter types: the leading POINTER fills args[0], so the six arguments the
            // count names are read from args[1] through args[6].
            super("JVM_DefineClassWithSource", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.INT, NativeType.OBJECT,
                            NativeType.POINTER), 6, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_DefineClassWithSource_6(meta);
        }

    }

    /**
     * Meta is kept so that split can rebuild an equivalent instance and so that invoke can pass it
     * on to the VM.
     */
    private final Meta meta;

    private VM_JVM_DefineClassWithSource_6(Meta meta) {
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
        TruffleObject arg1 = (TruffleObject) args[1];
        // args[2] and args[5] are the OBJECT slots; they hold handle indices, so each needs a
        // lookup, while the POINTER slots are used as they are.
        StaticObject arg2 = vm.getHandles().get(Math.toIntExact((long) args[2]));
        TruffleObject arg3 = (TruffleObject) args[3];
        int arg4 = (int) args[4];
        StaticObject arg5 = vm.getHandles().get(Math.toIntExact((long) args[5]));
        TruffleObject arg6 = (TruffleObject) args[6];
        // The VM call also receives this substitutor, so each split copy takes part in the call as
        // itself.
        return (long) vm.getHandles().createLocal(vm.JVM_DefineClassWithSource(arg1, arg2, arg3, arg4, arg5, arg6, meta, this));
    }
}
