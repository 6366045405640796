/*
 * Exposes the VM's JVM_GetClassContext, which takes no arguments, to native and direct callers.
 * Both paths poll for a safepoint and call the same VM method. Native callers get the result as a
 * new local handle cast to long, and direct callers get the object itself.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetClassContext__ extends CallableFromNative {
    /**
     * Only the leading pointer is declared, so the count is 0 and the args array is never read.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetClassContext", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER),
                    0, true, CallableFromNative.lookupConstructor(VM_JVM_GetClassContext__.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassContext__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;

        return (long) vm.getHandles().createLocal(vm.JVM_GetClassContext());
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        // The self object is the VM, and the args array goes unread.
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;

        return vm.JVM_GetClassContext();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
