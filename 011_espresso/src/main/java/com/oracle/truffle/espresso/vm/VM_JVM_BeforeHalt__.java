/*
 * Routes JVM_BeforeHalt calls to VM.JVM_BeforeHalt. The call takes no object arguments, so invoke
 * and invokeDirect do the same thing: poll for a safepoint, call the VM and return
 * StaticObject.NULL.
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
public final class VM_JVM_BeforeHalt__ extends CallableFromNative {

    /**
     * VOID return with only the POINTER slot, hence an argument count of 0.
     */
    private static final Factory FACTORY = new CallableFromNative.Factory("JVM_BeforeHalt",
                    NativeSignature.create(NativeType.VOID, NativeType.POINTER),
                    0, true, lookupConstructor(VM_JVM_BeforeHalt__.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_BeforeHalt__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Lets pending Truffle safepoint actions run before the halt hook.
        TruffleSafepoint.poll(this);

        // Handle methods
        VM vm = (VM) env;
        vm.JVM_BeforeHalt();
        // The signature is VOID, yet invoke must return an Object; StaticObject.NULL fills that
        // slot.
        return StaticObject.NULL;
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Direct methods
        VM vm = (VM) env;
        vm.JVM_BeforeHalt();
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
