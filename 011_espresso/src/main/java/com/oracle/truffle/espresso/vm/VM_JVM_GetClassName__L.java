/*
 * Adapts the "JVM_GetClassName" entry point to VM.JVM_GetClassName. invoke resolves an incoming
 * class handle and wraps the returned object in a new local handle. invokeDirect passes and
 * returns StaticObject values unchanged.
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
public final class VM_JVM_GetClassName__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "JVM_GetClassName",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(VM_JVM_GetClassName__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassName__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling the safepoint first gives pending thread-local actions a chance to run before
        // the VM call.
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        StaticObject cls;
        cls = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // Native code gets the result back as the long value of a freshly created local handle,
        // not as the object itself.
        return (long) vm.getHandles().createLocal(vm.JVM_GetClassName(cls));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject cls;
        cls = (StaticObject) args[0];
        return vm.JVM_GetClassName(cls);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
