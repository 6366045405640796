/*
 * Adapts the native JVM_InitStackTraceElement entry, which takes two object handles, to
 * vm.JVM_InitStackTraceElement. Each instance builds a DirectCallNode on the Class.getName call
 * target and hands it to the VM along with the Meta, not the substitutor itself as the array
 * variant does. This class overrides neither shouldSplit nor split.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_InitStackTraceElement_2 extends IntrinsicSubstitutor {
    private final DirectCallNode java_lang_Class_getName;
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_InitStackTraceElement",
                    (NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT)),
                    2,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_InitStackTraceElement_2(meta);
        }
    }
    /**
     * Kept so it can be passed to the VM on every invoke.
     */
    private final Meta meta;
    private static final Factory factory = new Factory();
    public static Factory getFactory() {
        return factory;
    }

    @Override
    public Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        StaticObject a0 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject a1 = vm.getHandles().get(Math.toIntExact((long) args[2]));
        // The signature returns VOID, so StaticObject.NULL is returned once the VM call completes.
        vm.JVM_InitStackTraceElement(a0, a1, java_lang_Class_getName, meta);
        return StaticObject.NULL;
    }

    private VM_JVM_InitStackTraceElement_2(Meta meta) {
        this.java_lang_Class_getName = DirectCallNode.create(meta.java_lang_Class_getName.getCallTarget());
        this.meta = meta;
    }

}
