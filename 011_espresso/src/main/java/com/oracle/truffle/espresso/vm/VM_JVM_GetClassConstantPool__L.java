/*
 * Exposes the VM's JVM_GetClassConstantPool to native and direct callers. Native calls pass the
 * class as a handle in slot 1 and get the result back as a new local handle. Direct calls pass and
 * receive plain objects, starting at slot 0. Each call polls for a safepoint first.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetClassConstantPool__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetClassConstantPool",
            NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT), 1, true, CallableFromNative.lookupConstructor(VM_JVM_GetClassConstantPool__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassConstantPool__L() {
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
        // Slot 0 lines up with the signature's leading pointer and is not read; a handle over int
        // range makes toIntExact throw.
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));

        // Each native call creates a new local handle for the result.
        return (long) vm.getHandles().createLocal(vm.JVM_GetClassConstantPool(arg1));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject arg1 = (StaticObject) args[0];

        return vm.JVM_GetClassConstantPool(arg1);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
