/*
 * Forwards the "JVM_GetClassSignature" entry point to VM.JVM_GetClassSignature. Native callers go
 * through invoke, which converts the class handle to a StaticObject and the result back into a
 * local handle. invokeDirect skips both conversions.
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
public final class VM_JVM_GetClassSignature__L extends CallableFromNative {
    /**
     * The native shape is an object result for a pointer and an object argument. Each instance,
     * including those made by split, shares this one factory.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "JVM_GetClassSignature",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(VM_JVM_GetClassSignature__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassSignature__L() {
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
        // args[0] is not read. The class handle in args[1] is narrowed with Math.toIntExact, which
        // throws ArithmeticException for values outside int range.
        cls = vm.getHandles().get(Math.toIntExact((long) args[1]));
        return (long) vm.getHandles().createLocal(vm.JVM_GetClassSignature(cls));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject cls;
        // The direct call receives the class as a StaticObject at index 0.
        cls = (StaticObject) args[0];
        return vm.JVM_GetClassSignature(cls);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
