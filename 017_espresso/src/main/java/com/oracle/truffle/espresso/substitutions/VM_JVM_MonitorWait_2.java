/*
 * Handles JVM_MonitorWait by resolving the object handle in args[1] and reading the long timeout
 * from args[2]. It then calls the VM with the object, the timeout, the stored Meta and this
 * instance. As with the notify entries, shouldSplit returns true and split builds a fresh instance
 * through the factory with the same Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_MonitorWait_2 extends IntrinsicSubstitutor {
    private static final VM_JVM_MonitorWait_2.Factory factory = new VM_JVM_MonitorWait_2.Factory();

    /**
     * Used both by split to recreate the substitutor and by invoke as an argument to the VM wait.
     */
    private final Meta meta;

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The count 2 covers the object and the timeout after the env pointer, matching the
            // reads of args[1] and args[2].
            super("JVM_MonitorWait", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_MonitorWait_2(meta);
        }
    }

    private VM_JVM_MonitorWait_2(Meta meta) {
        this.meta = meta;
    }

    public static final VM_JVM_MonitorWait_2.Factory getFactory() {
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
        VM vm = (VM)env;

        StaticObject object = vm.getHandles().get(Math.toIntExact((long)args[1]));

        // The timeout is passed to the VM unchanged; no range check or unit conversion happens
        // here.
        long timeout = (long)args[2];

        vm.JVM_MonitorWait(object, timeout, meta, this);
        return StaticObject.NULL;
    }
}
