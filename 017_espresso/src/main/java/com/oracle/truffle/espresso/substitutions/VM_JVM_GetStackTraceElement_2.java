/*
 * Adapts the native JVM_GetStackTraceElement entry, which takes an object handle and an int index,
 * to vm.JVM_GetStackTraceElement, and returns the built element as a local handle. Each instance
 * owns a DirectCallNode bound to the call target of the StackTraceElement initializer and passes
 * it, with itself, to the VM. Because shouldSplit answers true, split builds a fresh instance
 * through the shared Factory, so each copy gets its own call node.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_GetStackTraceElement_2 extends IntrinsicSubstitutor {
    /**
     * The call node is created per instance in the constructor and handed to the VM on every
     * invoke.
     */
    private final DirectCallNode java_lang_StackTraceElement_init;
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_GetStackTraceElement",
                    (NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.INT)),
                    2,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_GetStackTraceElement_2(meta);
        }
    }
    private final Meta meta;
    private static final Factory factory = new Factory();
    public static Factory getFactory() {
        return factory;
    }

    @Override
    public boolean shouldSplit() {
        return true;
    }

    @Override
    public IntrinsicSubstitutor split() {
        return factory.create(this.meta);
    }

    @Override
    public Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        StaticObject a0 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // The index arrives as an int, matching the INT slot of the signature, so it needs no
        // toIntExact range check the way the handles do.
        int a1 = (int) args[2];
        return (long) vm.getHandles().createLocal(vm.JVM_GetStackTraceElement(a0, a1,
         java_lang_StackTraceElement_init, this));
    }

    private VM_JVM_GetStackTraceElement_2(Meta meta) {
        this.java_lang_StackTraceElement_init = DirectCallNode.create(meta.java_lang_StackTraceElement_init.getCallTarget());
        this.meta = meta;
    }

}
