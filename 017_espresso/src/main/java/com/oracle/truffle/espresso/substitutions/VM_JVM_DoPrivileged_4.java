/*
 * Implements the native JVM_DoPrivileged entry. Each instance prepares a direct call to the
 * constructor target held in meta.java_security_PrivilegedActionException_init_Exception and
 * passes it to the VM along with three resolved objects, a boolean, Meta and this substitutor. The
 * VM's result comes back as a new local handle. Because split creates a new instance through the
 * Factory, each copy builds and owns its own DirectCallNode rather than sharing one.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.StaticObject;
import com.oracle.truffle.espresso.vm.VM;

@SuppressWarnings("unused")
public final class VM_JVM_DoPrivileged_4 extends IntrinsicSubstitutor {

    private static final Factory factory = new Factory();

    public static final class Factory extends IntrinsicSubstitutor.Factory {

        private Factory() {
            // Four arguments follow the POINTER environment slot: three OBJECT handles at args[1]
            // to args[3] and a BOOLEAN at args[4].
            super("JVM_DoPrivileged", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.OBJECT, NativeType.BOOLEAN), 4, true);
        }

        @Override
        public final IntrinsicSubstitutor create(Meta meta) {
            return new VM_JVM_DoPrivileged_4(meta);
        }

    }

    /**
     * A per-instance call node bound to a fixed call target; it is handed to the VM so that the VM
     * can invoke that target through this node.
     */
    private final DirectCallNode java_security_PrivilegedActionException_init_Exception;
    private final Meta meta;

    private VM_JVM_DoPrivileged_4(Meta meta) {
        // The call node is created once, when the substitutor is built, and not on each invoke.
        java_security_PrivilegedActionException_init_Exception = DirectCallNode.create(meta.java_security_PrivilegedActionException_init_Exception.getCallTarget());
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
        // Going through the Factory runs the constructor again, so the split copy gets a fresh
        // DirectCallNode for the same target.
        return factory.create(meta);
    }

    @Override
    public final Object invoke(Object env, Object[] args) {
        VM vm = (VM) env;
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject arg2 = vm.getHandles().get(Math.toIntExact((long) args[2]));
        StaticObject arg3 = vm.getHandles().get(Math.toIntExact((long) args[3]));
        boolean arg4 = (boolean) args[4];
        return (long) vm.getHandles().createLocal(vm.JVM_DoPrivileged(arg1, arg2, arg3, arg4, java_security_PrivilegedActionException_init_Exception, meta, this));
    }
}
