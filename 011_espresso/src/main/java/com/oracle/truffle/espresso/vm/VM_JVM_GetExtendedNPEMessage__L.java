/*
 * Forwards the "JVM_GetExtendedNPEMessage" entry point to VM.JVM_GetExtendedNPEMessage, which
 * takes a throwable object instead of a class. invoke resolves the throwable from a handle and
 * hands the result back as a new local handle. invokeDirect passes and returns StaticObject
 * values.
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
public final class VM_JVM_GetExtendedNPEMessage__L extends CallableFromNative {
    /**
     * The signature gives an object result for a pointer and an object argument, the same shape as
     * the class-query entry points.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "JVM_GetExtendedNPEMessage",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(VM_JVM_GetExtendedNPEMessage__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetExtendedNPEMessage__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling first lets pending thread-local actions run before the VM call.
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        StaticObject throwableObject;
        // The throwable handle comes from args[1]. Math.toIntExact throws ArithmeticException if
        // it exceeds int range.
        throwableObject = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // Native code receives the message as a local handle value.
        return (long) vm.getHandles().createLocal(vm.JVM_GetExtendedNPEMessage(throwableObject));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject throwableObject;
        // Direct callers pass the throwable object itself at index 0.
        throwableObject = (StaticObject) args[0];
        return vm.JVM_GetExtendedNPEMessage(throwableObject);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
