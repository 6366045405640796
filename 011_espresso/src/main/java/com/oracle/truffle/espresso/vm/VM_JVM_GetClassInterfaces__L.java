/*
 * Connects the VM entry point named "JVM_GetClassInterfaces" to VM.JVM_GetClassInterfaces in two
 * ways. invoke serves native callers: it turns an incoming class handle into a StaticObject and
 * wraps the result in a new local handle. invokeDirect serves callers that already hold the VM and
 * the StaticObject, and returns the result unwrapped.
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
public final class VM_JVM_GetClassInterfaces__L extends CallableFromNative {
    /**
     * The signature gives an object result for a pointer and an object parameter. The constructor
     * lookup lets this factory build the fresh instances that split returns.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "JVM_GetClassInterfaces",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(VM_JVM_GetClassInterfaces__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassInterfaces__L() {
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
        // Only args[1] is read here. Its long handle must fit in an int, or Math.toIntExact throws
        // ArithmeticException before any lookup happens.
        cls = vm.getHandles().get(Math.toIntExact((long) args[1]));
        return (long) vm.getHandles().createLocal(vm.JVM_GetClassInterfaces(cls));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject cls;
        // The direct path takes the class itself at index 0, not a handle at index 1.
        cls = (StaticObject) args[0];
        return vm.JVM_GetClassInterfaces(cls);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
