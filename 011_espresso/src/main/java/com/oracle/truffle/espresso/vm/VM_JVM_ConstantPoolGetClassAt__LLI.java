/*
 * Routes JVM_ConstantPoolGetClassAt to VM.JVM_ConstantPoolGetClassAt with two objects, named
 * unused and constantPool, an int index, the context's Meta and this node. invoke resolves both
 * objects from handles and returns the resulting object as a new local handle; invokeDirect passes
 * objects in and returns the object.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_ConstantPoolGetClassAt__LLI extends CallableFromNative {

    /**
     * Three parameters follow the POINTER slot, OBJECT, OBJECT and INT, hence the count 3.
     */
    private static final Factory FACTORY = new CallableFromNative.Factory("JVM_ConstantPoolGetClassAt",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.INT),
                    3, true, lookupConstructor(VM_JVM_ConstantPoolGetClassAt__LLI.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_ConstantPoolGetClassAt__LLI() {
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
        // The first object handle is resolved like any other and passed on, while args[0] is the
        // POINTER slot.
        StaticObject unused = vm.getHandles().get(Math.toIntExact((Long) args[1]));
        StaticObject constantPool = vm.getHandles().get(Math.toIntExact((Long) args[2]));
        // The index arrives boxed as an Integer and is passed unchanged, with no range check in
        // this class.
        int index = (Integer) args[3];
        EspressoContext context = getContext();
        // The result is an object, so native callers get a local handle number for it.
        long hndl = vm.getHandles().createLocal(vm.JVM_ConstantPoolGetClassAt(unused, constantPool, index, context.getMeta(), this));
        return hndl;
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Direct methods
        VM vm = (VM) env;
        StaticObject unused = (StaticObject) args[0];
        StaticObject constantPool = (StaticObject) args[1];
        int index = (Integer) args[2];
        EspressoContext context = getContext();
        return vm.JVM_ConstantPoolGetClassAt(unused, constantPool, index, context.getMeta(), this);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
