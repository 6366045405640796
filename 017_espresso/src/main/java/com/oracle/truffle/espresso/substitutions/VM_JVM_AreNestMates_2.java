/*
 * Backs the native JVM_AreNestMates entry with the static VM.JVM_AreNestMates. Two object handles
 * are resolved through the VM's handle table, and the boolean result is returned directly. Unlike
 * the module entries, this class keeps no Meta and does not override splitting.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

public final class VM_JVM_AreNestMates_2 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {
        private Factory() {
            // The BOOLEAN return type comes first, then the leading pointer and the two OBJECT
            // parameters counted in the 2.
            super("JVM_AreNestMates", NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT), 2, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_AreNestMates_2(meta);
        }
    }

    private VM_JVM_AreNestMates_2(@SuppressWarnings("unused") Meta meta) {
    }

    public static final Factory getFactory() {
        return factory;
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        StaticObject current = vm.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject member = vm.getHandles().get(Math.toIntExact((long) args[2]));
        // The VM instance is used only for handle lookup; the nest-mate check itself is a static
        // call.
        return VM.JVM_AreNestMates(current, member);
    }
}
