/*
 * Serves the "JVM_GetDeclaredClasses" entry point by calling VM.JVM_GetDeclaredClasses. invoke
 * handles native calls: it resolves the class handle and returns a new local handle to the result.
 * invokeDirect takes and returns StaticObject values.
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
public final class VM_JVM_GetDeclaredClasses__L extends CallableFromNative {
    /**
     * Declared with an object result and a pointer plus an object parameter. split creates its
     * instances through this factory.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "JVM_GetDeclaredClasses",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(VM_JVM_GetDeclaredClasses__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetDeclaredClasses__L() {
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
        StaticObject ofClass;
        // args[0] is not read here. The long handle in args[1] goes through Math.toIntExact, which
        // throws ArithmeticException if it overflows int, and then through the handle table.
        ofClass = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // The native caller receives a handle value rather than the result object.
        return (long) vm.getHandles().createLocal(vm.JVM_GetDeclaredClasses(ofClass));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject ofClass;
        // Direct callers pass ofClass itself at index 0.
        ofClass = (StaticObject) args[0];
        return vm.JVM_GetDeclaredClasses(ofClass);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
