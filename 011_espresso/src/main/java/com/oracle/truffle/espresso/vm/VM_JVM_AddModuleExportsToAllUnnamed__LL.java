/*
 * Connects the native JVM_AddModuleExportsToAllUnnamed call to the VM. The call passes a module
 * handle and a package pointer and has no result. The two entry points differ in how the module
 * arrives. On the native path it is a long handle, resolved through the VM's handle table. On the
 * direct path it is already a StaticObject. Both pass this node along and return StaticObject.NULL
 * because the native signature is VOID.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_AddModuleExportsToAllUnnamed__LL extends CallableFromNative {
    /**
     * The signature has three parameters, POINTER, OBJECT, POINTER, but the count is 2 and the
     * flag is true. invoke therefore skips native slot 0 and reads the module from args[1].
     * invokeDirect reads it from args0[0].
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_AddModuleExportsToAllUnnamed", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true, CallableFromNative.lookupConstructor(VM_JVM_AddModuleExportsToAllUnnamed__LL.class));
    
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_AddModuleExportsToAllUnnamed__LL() {
        super(FACTORY);
    }
    
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM self = (VM) env;
        // An OBJECT parameter arrives as a long handle. For example, 7L becomes 7 and is looked up
        // in the handle table. A handle outside int range makes Math.toIntExact throw
        // ArithmeticException before any lookup.
        StaticObject from_module = self.getHandles().get(Math.toIntExact((long) args[1]));
        TruffleObject pkgs = (TruffleObject) args[2];
        // Passing this node gives the VM method a node to work with. What it does with it is
        // decided inside that method.
        self.JVM_AddModuleExportsToAllUnnamed(from_module, pkgs, this);
        // The native result type is VOID, so StaticObject.NULL stands as the returned value.
        return StaticObject.NULL;
    }

    @Override
    public final Object invokeDirect(Object self0, Object[] args0) {
        TruffleSafepoint.poll(this);
        VM self = (VM) self0;
        // The direct path receives the module as a StaticObject with every index shifted down by
        // one. args0[0] here matches args[1] in invoke.
        StaticObject from_module = (StaticObject) args0[0];
        TruffleObject pkgs = (TruffleObject) args0[1];
        self.JVM_AddModuleExportsToAllUnnamed(from_module, pkgs, this);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
