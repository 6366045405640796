/*
 * Implements the native JVM_DefineClass entry, following the same pattern as the source-aware
 * variant but with five arguments. Handles at args[2] and args[5] are resolved to guest objects,
 * pointers and the int are taken as they are, and the VM defines the class using the stored Meta
 * and this substitutor. The result is returned as a new local handle. Splitting is enabled, and
 * split creates another instance from the shared Factory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

@SuppressWarnings("unused")
public final class VM_JVM_DefineClass_5 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // Six parameter types, of which the first POINTER is the environment slot, leave five
            // arguments at args[1] to args[5].
            super("JVM_DefineClass", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER, NativeType.INT, NativeType.OBJECT), 5, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_DefineClass_5(meta);
        }

    }

    /**
     * Stored so that split can rebuild this substitutor and so that invoke can hand it to the VM.
     */
    private final Meta meta;

    private VM_JVM_DefineClass_5(Meta meta) {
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
        StaticObject arg2 = vm.getHandles().get(Math.toIntExact((long) args[2]));
        TruffleObject arg3 = (TruffleObject) args[3];
        int arg4 = (int) args[4];
        StaticObject arg5 = vm.getHandles().get(Math.toIntExact((long) args[5]));
        // The defined class object is turned into a local handle before returning, so native code
        // receives an index rather than the object.
        return (long) vm.getHandles().createLocal(vm.JVM_DefineClass(arg1, arg2, arg3, arg4, arg5, meta, this));
    }
}
