/*
 * Finds a class through VM.JVM_FindClassFromBootLoader from a name that arrives as a native
 * TruffleObject rather than as a handle. The resulting object is returned as a new local handle on
 * the native path and as the object itself on the direct path.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = VmImpl.class,
    getter = "getFactory")
public final class VM_JVM_FindClassFromBootLoader__L extends CallableFromNative {
    private static final Factory FACTORY = new Factory(
        "JVM_FindClassFromBootLoader",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER),
        1,
        true,
        lookupConstructor(VM_JVM_FindClassFromBootLoader__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_FindClassFromBootLoader__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * The name at args[1] is typed POINTER in the signature, so it is cast, not resolved through
     * the handle table. Only the result goes through getHandles().
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        TruffleObject name = (TruffleObject) args[1];
        return (long) vmImpl.getHandles().createLocal(vmImpl.JVM_FindClassFromBootLoader(name));
    }

    /**
     * With no leading env slot, the same name pointer sits at args[0].
     */
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        TruffleObject name = (TruffleObject) args[0];
        return vmImpl.JVM_FindClassFromBootLoader(name);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
