/*
 * Forwards JVM_FillInStackTrace, with a throwable and an int, to the VM instance and returns the
 * object it produces. On the native path the throwable arrives as a handle and the result leaves
 * as a new local handle. On the direct path both are plain guest objects.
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
public final class VM_JVM_FillInStackTrace__LI extends CallableFromNative {
    /**
     * The count 2 matches the throwable and the int. The extra leading POINTER in the signature is
     * the slot that invoke skips.
     */
    private static final Factory FACTORY = new Factory(
        "JVM_FillInStackTrace",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.INT),
        2,
        true,
        lookupConstructor(VM_JVM_FillInStackTrace__LI.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_FillInStackTrace__LI() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * The int at args[2] is passed through unchanged; it is not a handle and is never looked up.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        StaticObject throwable = vmImpl.getHandles().get(Math.toIntExact((long) args[1]));
        int dummy = (int) args[2];
        // createLocal yields an int handle, widened here to long to fill the OBJECT return slot.
        return (long) vmImpl.getHandles().createLocal(vmImpl.JVM_FillInStackTrace(throwable, dummy));
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        StaticObject throwable = (StaticObject) args[0];
        int dummy = (int) args[1];
        return vmImpl.JVM_FillInStackTrace(throwable, dummy);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
