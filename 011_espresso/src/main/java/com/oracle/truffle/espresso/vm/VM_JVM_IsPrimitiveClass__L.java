/*
 * Forwards JVM_IsPrimitiveClass for one class object to the VM instance cast from env. Native
 * callers pass the class as a handle, and direct callers pass it as an object. Both paths poll a
 * safepoint, turn the argument into a StaticObject and delegate.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_IsPrimitiveClass__L extends CallableFromNative {

    /**
     * The true flag pairs with the leading POINTER in the signature, which sits ahead of the one
     * counted object parameter. That is why invoke finds the class at args[1].
     */
    private static final Factory FACTORY = new Factory(
            "JVM_IsPrimitiveClass",
            NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER, NativeType.OBJECT),
            1, true, lookupConstructor(VM_JVM_IsPrimitiveClass__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsPrimitiveClass__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        // A handle such as 7L becomes int 7 and is looked up in the handle table. A value beyond
        // int range makes toIntExact throw ArithmeticException instead of wrapping.
        final StaticObject clazz = vm.getHandles().get(Math.toIntExact((long) args[1]));
        return vm.JVM_IsPrimitiveClass(clazz);
    }
    
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        // Direct callers pass the object itself at index 0, with no env slot ahead of it.
        final StaticObject clazz = (StaticObject) args[0];
        return vm.JVM_IsPrimitiveClass(clazz);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }

}
