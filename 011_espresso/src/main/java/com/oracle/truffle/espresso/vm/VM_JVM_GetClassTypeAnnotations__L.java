/*
 * Maps the "JVM_GetClassTypeAnnotations" entry point onto VM.JVM_GetClassTypeAnnotations. invoke
 * unwraps the class from a handle and wraps the returned object in a new local handle for native
 * callers. invokeDirect passes StaticObject values straight through.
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
public final class VM_JVM_GetClassTypeAnnotations__L extends CallableFromNative {
    /**
     * An object result with a pointer and an object parameter. split uses the constructor found
     * here to create fresh instances.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "JVM_GetClassTypeAnnotations",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(VM_JVM_GetClassTypeAnnotations__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassTypeAnnotations__L() {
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
        StaticObject cls;
        // Only args[1] matters on this path. Math.toIntExact rejects handles outside int range
        // with ArithmeticException.
        cls = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // The long returned is the new local handle's value, not the annotations object.
        return (long) vm.getHandles().createLocal(vm.JVM_GetClassTypeAnnotations(cls));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject cls;
        cls = (StaticObject) args[0];
        // On the direct path the class is passed as an object at index 0.
        return vm.JVM_GetClassTypeAnnotations(cls);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
