/*
 * Links the "JVM_GetComponentType" entry point to VM.JVM_GetComponentType. On the native path, the
 * class handle is resolved to a StaticObject and the result is handed back as a new local handle.
 * The direct path exchanges StaticObject values without handles.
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
public final class VM_JVM_GetComponentType__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "JVM_GetComponentType",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(VM_JVM_GetComponentType__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetComponentType__L() {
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
        StaticObject clazz;
        // The handle comes from args[1] and must fit in an int. Otherwise Math.toIntExact throws
        // ArithmeticException.
        clazz = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // Wrapping the result in a local handle turns it into the long value that native code
        // expects.
        return (long) vm.getHandles().createLocal(vm.JVM_GetComponentType(clazz));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject clazz;
        // Here clazz is already an object and sits at index 0.
        clazz = (StaticObject) args[0];
        return vm.JVM_GetComponentType(clazz);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
