/*
 * Adapts the native JVM_InitStackTraceElementArray entry, which takes two object handles, to
 * vm.JVM_InitStackTraceElementArray. Each instance holds a DirectCallNode on the Class.getName
 * call target taken from Meta and passes it, together with itself, to the VM. shouldSplit returns
 * true, and split builds a fresh instance from the stored Meta through the shared Factory, so each
 * copy gets its own call node. The VOID result is answered with StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final  class VM_JVM_InitStackTraceElementArray_2 extends IntrinsicSubstitutor {
    /**
     * The node is created once in the constructor and never replaced, so all calls through this
     * instance share it.
     */
    private final DirectCallNode java_lang_Class_getName;
    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_InitStackTraceElementArray",
                    (NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT)),
                    2,
                    true);
        }

        @Override
        public IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_InitStackTraceElementArray_2(meta);
        }
    }
    /**
     * The Meta is kept so that split can rebuild an equivalent instance.
     */
    private final Meta meta;
    private static final VM_JVM_InitStackTraceElementArray_2.Factory factory = new VM_JVM_InitStackTraceElementArray_2.Factory();
    public static VM_JVM_InitStackTraceElementArray_2.Factory getFactory() {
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
        // Both handles are resolved before the VM call, so an index past int range in either one
        // throws before the VM runs.
        StaticObject a1 = vm.getHandles().get(Math.toIntExact((long) args[2]));
        vm.JVM_InitStackTraceElementArray(a0, a1, java_lang_Class_getName, this);
        return StaticObject.NULL;
    }

    private VM_JVM_InitStackTraceElementArray_2(Meta meta) {
        this.java_lang_Class_getName = DirectCallNode.create(meta.java_lang_Class_getName.getCallTarget());
        this.meta = meta;
    }

}
