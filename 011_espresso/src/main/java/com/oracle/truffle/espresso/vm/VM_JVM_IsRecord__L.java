/*
 * Forwards JVM_IsRecord for a class object on behalf of native callers and direct callers. invoke
 * turns the native handle into a StaticObject through the VM's handle table, while invokeDirect
 * receives the object as is. Both then delegate, after a safepoint poll, to the VM instance cast
 * from env.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_IsRecord__L extends CallableFromNative {

    /**
     * With the flag true, the signature has one parameter more than the count of 1. That extra
     * parameter is the leading POINTER, which invoke skips.
     */
    private static final Factory FACTORY = new Factory(
            "JVM_IsRecord",
            NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT),
            1, true, lookupConstructor(VM_JVM_IsRecord__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsRecord__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        // Index 1 holds the class handle because the leading pointer takes index 0. toIntExact
        // rejects handles outside int range with an ArithmeticException.
        final StaticObject clazz = vm.getHandles().get(Math.toIntExact((long) args[1]));
        return vm.JVM_IsRecord(clazz);
    }
    
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        // The direct path has no handle step, so the caller must already pass a StaticObject here.
        final StaticObject clazz = (StaticObject) args[0];
        return vm.JVM_IsRecord(clazz);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }

}
