/*
 * Connects the "JVM_GetFieldTypeAnnotations" entry point to VM.JVM_GetFieldTypeAnnotations, whose
 * argument is a field object rather than a class. The native-facing invoke resolves that object
 * from a handle and returns a new local handle to the result. invokeDirect exchanges StaticObject
 * values directly.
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
public final class VM_JVM_GetFieldTypeAnnotations__L extends CallableFromNative {
    /**
     * Object result, with a pointer and an object parameter. The constructor lookup lets split
     * build fresh instances from this factory.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "JVM_GetFieldTypeAnnotations",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(VM_JVM_GetFieldTypeAnnotations__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetFieldTypeAnnotations__L() {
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
        StaticObject field;
        // args[0] is not read. The field handle in args[1] must fit in an int, or Math.toIntExact
        // throws ArithmeticException.
        field = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // Creating a local handle turns the returned object into the long value passed back to
        // native code.
        return (long) vm.getHandles().createLocal(vm.JVM_GetFieldTypeAnnotations(field));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject field;
        // The direct path takes the field object at index 0.
        field = (StaticObject) args[0];
        return vm.JVM_GetFieldTypeAnnotations(field);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
