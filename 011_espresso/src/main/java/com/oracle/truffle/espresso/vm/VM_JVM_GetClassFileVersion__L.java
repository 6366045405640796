/*
 * Exposes the VM's JVM_GetClassFileVersion to native and direct callers. The native path resolves
 * the class handle in slot 1, and the direct path takes the class object from slot 0. Both paths
 * pass the class and this node to the same VM method after a safepoint poll. The int result is
 * returned unchanged on both paths, with no handle.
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
public final class VM_JVM_GetClassFileVersion__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetClassFileVersion", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT),
                    1, true, CallableFromNative.lookupConstructor(VM_JVM_GetClassFileVersion__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassFileVersion__L() {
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
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));

        // A handle above int range, such as 2^31, makes toIntExact throw ArithmeticException
        // before this call.
        return vm.JVM_GetClassFileVersion(arg1, this);
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject arg1 = (StaticObject) args[0];

        return vm.JVM_GetClassFileVersion(arg1, this);
    }

    @Override
    public final String generatedBy() {
        // Names the same VmImpl class given in the @Collect annotation.
        return "VmImpl";
    }
}
