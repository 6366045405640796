/*
 * Forwards JVM_MonitorNotify for one object to the VM instance cast from env, passing this node as
 * a second argument. The two entry paths differ only in how the object is obtained. invoke looks
 * up a native handle at args[1] in the handle table, while invokeDirect takes the object itself
 * from args[0]. Both return StaticObject.NULL because the signature's return type is VOID.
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
public final class VM_JVM_MonitorNotify__L extends CallableFromNative {

    /**
     * The layout matches the notify-all binding: a VOID return, a leading POINTER for the true
     * flag, then one OBJECT.
     */
    private static final Factory FACTORY = new Factory(
            "JVM_MonitorNotify",
            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT),
            1, true, lookupConstructor(VM_JVM_MonitorNotify__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_MonitorNotify__L() {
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
        // The leading pointer occupies index 0, so the object handle is at index 1. Handles beyond
        // int range raise ArithmeticException in toIntExact.
        final StaticObject object = vm.getHandles().get(Math.toIntExact((long) args[1]));
        vm.JVM_MonitorNotify(object, this);
        return StaticObject.NULL;
    }
    
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        final StaticObject object = (StaticObject) args[0];
        // No handle resolution happens here, because direct callers supply the StaticObject
        // itself.
        vm.JVM_MonitorNotify(object, this);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }

}
