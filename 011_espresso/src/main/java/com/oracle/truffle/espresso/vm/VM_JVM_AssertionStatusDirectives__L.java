/*
 * Connects the JVM_AssertionStatusDirectives native entry to VM.JVM_AssertionStatusDirectives.
 * invoke takes a handle number, resolves it to the object, calls the VM and hands back a fresh
 * local handle for the result; invokeDirect passes and returns objects as they are.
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
public final class VM_JVM_AssertionStatusDirectives__L extends CallableFromNative {

    /**
     * The return type comes first, then the POINTER slot, then the one OBJECT argument that the 1
     * counts.
     */
    private static final Factory FACTORY = new CallableFromNative.Factory("JVM_AssertionStatusDirectives",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1, true, lookupConstructor(VM_JVM_AssertionStatusDirectives__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_AssertionStatusDirectives__L() {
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
        // args[0], the POINTER slot, is skipped; Math.toIntExact throws ArithmeticException
        // instead of truncating a handle above int range.
        StaticObject unwrappedcls = vm.getHandles().get(Math.toIntExact((Long) args[1]));
        long hndl = vm.getHandles().createLocal(vm.JVM_AssertionStatusDirectives(unwrappedcls));
        return hndl;
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Direct methods
        VM vm = (VM) env;
        StaticObject cls = (StaticObject) args[0];
        // With no POINTER slot, the class object sits at args[0], one index lower than in invoke.
        return vm.JVM_AssertionStatusDirectives(cls);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
