/*
 * Routes JVM_ClassDepth to VM.JVM_ClassDepth, passing one object, named name, and returning an
 * int. invoke resolves the object from its handle, and invokeDirect takes the object as given.
 * Neither path wraps the result, since an int is returned as is.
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
public final class VM_JVM_ClassDepth__L extends CallableFromNative {

    /**
     * INT return, the POINTER slot and one OBJECT argument, hence the count 1.
     */
    private static final Factory FACTORY = new CallableFromNative.Factory("JVM_ClassDepth",
                    NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT),
                    1, true, lookupConstructor(VM_JVM_ClassDepth__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_ClassDepth__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Handle methods
        VM vm = (VM) env;
        // The handle at args[1] becomes an int through Math.toIntExact, so a value such as 2^31
        // throws ArithmeticException before any lookup.
        StaticObject unwrappedname = vm.getHandles().get(Math.toIntExact((Long) args[1]));
        // The int result goes back directly, unlike object results, which invoke turns into local
        // handles.
        return vm.JVM_ClassDepth(unwrappedname);
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Direct methods
        VM vm = (VM) env;
        StaticObject name = (StaticObject) args[0];
        return vm.JVM_ClassDepth(name);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
