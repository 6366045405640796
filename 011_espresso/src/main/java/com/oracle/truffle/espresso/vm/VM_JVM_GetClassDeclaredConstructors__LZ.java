/*
 * Exposes the VM's JVM_GetClassDeclaredConstructors to native and direct callers. invoke reads a
 * class handle from slot 1 and a boolean from slot 2, resolves the handle and returns the result
 * as a new local handle. invokeDirect reads the object and the boolean from slots 0 and 1 and
 * returns the result directly. Both paths poll for a safepoint first.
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
public final class VM_JVM_GetClassDeclaredConstructors__LZ extends CallableFromNative {
    /**
     * Returns an object and takes a pointer, a class object and a boolean, giving the count 2.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetClassDeclaredConstructors",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.BOOLEAN),
                    2, true, CallableFromNative.lookupConstructor(VM_JVM_GetClassDeclaredConstructors__LZ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetClassDeclaredConstructors__LZ() {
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
        // The boolean arrives boxed and is cast directly, so a value of another type makes the
        // cast throw ClassCastException.
        boolean arg2 = (boolean) args[2];

        return (long) vm.getHandles().createLocal(vm.JVM_GetClassDeclaredConstructors(arg1, arg2));
    }

    @Override
    public final Object invokeDirect(Object self, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) self;
        StaticObject arg1 = (StaticObject) args[0];
        boolean arg2 = (boolean) args[1];

        return vm.JVM_GetClassDeclaredConstructors(arg1, arg2);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
