/*
 * Bridges the "JVM_GetDeclaringClass" entry point to VM.JVM_GetDeclaringClass. Native calls arrive
 * with a class handle that invoke resolves, and they get the result back as a new local handle.
 * invokeDirect uses StaticObject values on both sides.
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
public final class VM_JVM_GetDeclaringClass__L extends CallableFromNative {
    /**
     * Object result, with pointer and object parameters. The same static factory backs the
     * constructor and split.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "JVM_GetDeclaringClass",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(VM_JVM_GetDeclaringClass__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetDeclaringClass__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // The safepoint poll runs before any handle work, so pending thread-local actions can run
        // first.
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        StaticObject ofClass;
        // The handle comes from args[1]. Math.toIntExact throws ArithmeticException if the value
        // exceeds int range.
        ofClass = vm.getHandles().get(Math.toIntExact((long) args[1]));
        return (long) vm.getHandles().createLocal(vm.JVM_GetDeclaringClass(ofClass));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject ofClass;
        // On this path the class object itself is at index 0.
        ofClass = (StaticObject) args[0];
        return vm.JVM_GetDeclaringClass(ofClass);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
