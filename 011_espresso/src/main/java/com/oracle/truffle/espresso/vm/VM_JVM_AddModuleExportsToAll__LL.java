/*
 * Connects the native JVM_AddModuleExportsToAll call to the VM. The call carries a source module
 * and a package pointer and returns nothing. On the native path the module is a long handle
 * resolved through the VM's handle table. On the direct path it is already a StaticObject. Both
 * paths hand this node to the VM method and return StaticObject.NULL in place of a VOID result.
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
public final class VM_JVM_AddModuleExportsToAll__LL extends CallableFromNative {
    /**
     * Three native parameters, POINTER, OBJECT, POINTER, against a declared count of 2. With the
     * flag set, the leading pointer is not a real argument, so invoke starts reading at args[1].
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_AddModuleExportsToAll", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true, CallableFromNative.lookupConstructor(VM_JVM_AddModuleExportsToAll__LL.class));
    
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_AddModuleExportsToAll__LL() {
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
        // Handle resolution: a long such as 12L becomes int 12 and indexes the handle table. A
        // value above Integer.MAX_VALUE throws ArithmeticException instead of being truncated.
        StaticObject from_module = self.getHandles().get(Math.toIntExact((long) args[1]));
        // The package stays a raw pointer. Any reading through it happens inside
        // JVM_AddModuleExportsToAll.
        TruffleObject pkgs = (TruffleObject) args[2];
        self.JVM_AddModuleExportsToAll(from_module, pkgs, this);
        return StaticObject.NULL;
    }

    @Override
    public final Object invokeDirect(Object self0, Object[] args0) {
        TruffleSafepoint.poll(this);
        VM self = (VM) self0;
        // Here the caller has already supplied objects, so no handle lookup occurs and indices
        // start at 0.
        StaticObject from_module = (StaticObject) args0[0];
        TruffleObject pkgs = (TruffleObject) args0[1];
        self.JVM_AddModuleExportsToAll(from_module, pkgs, this);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
