/*
 * Handles JVM_MonitorNotify by resolving the object handle found in args[1] and asking the VM to
 * notify on it, passing this instance along. Splitting is enabled: split asks the static factory
 * for a fresh instance carrying the same Meta. Each split copy is therefore what the VM sees as
 * the caller.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_MonitorNotify_1 extends IntrinsicSubstitutor {
    private static final VM_JVM_MonitorNotify_1.Factory factory = new VM_JVM_MonitorNotify_1.Factory();

    /**
     * Meta is not used by invoke; it exists so split can rebuild an equivalent instance.
     */
    private final Meta meta;

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            super("JVM_MonitorNotify", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT), 1, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_MonitorNotify_1(meta);
        }
    }

    private VM_JVM_MonitorNotify_1(Meta meta) {
        this.meta = meta;
    }

    public static final VM_JVM_MonitorNotify_1.Factory getFactory() {
        return factory;
    }

    @Override
    public final boolean shouldSplit() {
        return true;
    }

    @Override
    public final IntrinsicSubstitutor split() {
        // A new object is produced on each call, never this, so copies share only the Meta and the
        // static factory.
        return factory.create(meta);
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM)env;

        StaticObject object = vm.getHandles().get(Math.toIntExact((long)args[1]));

        // Passing this, not a shared singleton, means the VM gets whichever split copy is
        // executing.
        vm.JVM_MonitorNotify(object, this);
        return StaticObject.NULL;
    }
}
