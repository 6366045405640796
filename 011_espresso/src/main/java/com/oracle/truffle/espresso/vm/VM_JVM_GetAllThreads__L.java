/*
 * Passes one guest object, named dummy, to VM.JVM_GetAllThreads and returns the object that call
 * produces. The native path resolves the argument from its handle and wraps the result in a new
 * local handle. The direct path deals only in guest objects.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = VmImpl.class,
    getter = "getFactory")
public final class VM_JVM_GetAllThreads__L extends CallableFromNative {
    /**
     * The count 1 covers the single object argument. The leading POINTER slot before it is skipped
     * by invoke.
     */
    private static final Factory FACTORY = new Factory(
        "JVM_GetAllThreads",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
        1,
        true,
        lookupConstructor(VM_JVM_GetAllThreads__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetAllThreads__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * The argument is still resolved from its handle. Math.toIntExact on args[1] throws
     * ArithmeticException for a handle outside int range before JVM_GetAllThreads is reached.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        StaticObject dummy = vmImpl.getHandles().get(Math.toIntExact((long) args[1]));
        return (long) vmImpl.getHandles().createLocal(vmImpl.JVM_GetAllThreads(dummy));
    }

    /**
     * Here the object is taken directly from args[0], and the result is returned without a handle.
     */
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        StaticObject dummy = (StaticObject) args[0];
        return vmImpl.JVM_GetAllThreads(dummy);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
