/*
 * Forwards JVM_Clone to VM.JVM_Clone, passing a call node bound to the Finalizer register method
 * and the Meta captured at construction. invoke resolves the object handle in args[1] and returns
 * the clone as a new local handle id. Because shouldSplit returns true, split builds a fresh
 * instance through the Factory, so each copy owns its own DirectCallNode.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_Clone_1 extends IntrinsicSubstitutor {

    private final DirectCallNode java_lang_ref_Finalizer_register;
    private final Meta meta;

    private VM_JVM_Clone_1(final Meta meta) {
        // The call node is created once per instance from Finalizer's register call target. It is
        // passed to each JVM_Clone call along with this substitutor.
        java_lang_ref_Finalizer_register = DirectCallNode.create(meta.java_lang_ref_Finalizer_register.getCallTarget());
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
        StaticObject object = vm.getHandles().get(Math.toIntExact((long) args[1]));
        return (long) vm.getHandles().createLocal(VM.JVM_Clone(object, java_lang_ref_Finalizer_register, meta, this));
    }

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            super("JVM_Clone", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(final Meta meta) {
            return new VM_JVM_Clone_1(meta);
        }
    }
}
