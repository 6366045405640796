/*
 * Exposes the VM's JVM_GetClassAnnotations to native and direct callers. invoke resolves the class
 * from the handle in slot 1 and, for native code, wraps the VM's result in a new local handle cast
 * to long. invokeDirect takes the class object from slot 0 and returns the result as is. Both
 * paths poll for a safepoint before calling the VM.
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
public final class VM_JVM_GetClassAnnotations__L extends CallableFromNative {
    /**
     * The object return and the single object parameter after the pointer give the count 1.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetClassAnnotations", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1, true, CallableFromNative.lookupConstructor(VM_JVM_GetClassAnnotations__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassAnnotations__L() {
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
        StaticObject arg1 = vm.getHandles().get(Math.toIntExact((long) args[1]));

        return (long) vm.getHandles().createLocal(vm.JVM_GetClassAnnotations(arg1));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject arg1 = (StaticObject) args[0];

        // Direct callers get the object itself, so no local handle is created on this path.
        return vm.JVM_GetClassAnnotations(arg1);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
