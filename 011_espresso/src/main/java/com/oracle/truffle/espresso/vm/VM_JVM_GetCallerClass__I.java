/*
 * Exposes the VM's JVM_GetCallerClass to native and direct callers. The single int argument is
 * read from slot 1 on the native path and from slot 0 on the direct path, and the node itself is
 * passed along to the VM method. The class object found goes back to native callers as a new local
 * handle and to direct callers as the object itself.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetCallerClass__I extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetCallerClass", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.INT),
                    1, true, CallableFromNative.lookupConstructor(VM_JVM_GetCallerClass__I.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetCallerClass__I() {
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
        // No handle lookup is needed here because the only argument is a primitive int.
        int arg1 = (int) args[1];

        return (long) vm.getHandles().createLocal(vm.JVM_GetCallerClass(arg1, this));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        int arg1 = (int) args[0];

        return vm.JVM_GetCallerClass(arg1, this);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
