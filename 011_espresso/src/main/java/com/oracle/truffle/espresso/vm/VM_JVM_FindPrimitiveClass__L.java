/*
 * Obtains a primitive class object from VM.JVM_FindPrimitiveClass, given a name passed as the
 * TruffleObject utf. Only the result needs handle treatment, and only on the native path. The
 * direct path returns the object unchanged.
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
public final class VM_JVM_FindPrimitiveClass__L extends CallableFromNative {
    private static final Factory FACTORY = new Factory(
        "JVM_FindPrimitiveClass",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER),
        1,
        true,
        lookupConstructor(VM_JVM_FindPrimitiveClass__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_FindPrimitiveClass__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * utf is a POINTER in the signature, so invoke casts args[1] directly. Only the returned class
     * object becomes a local handle, widened to long.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        TruffleObject utf = (TruffleObject) args[1];
        return (long) vmImpl.getHandles().createLocal(vmImpl.JVM_FindPrimitiveClass(utf));
    }

    /**
     * Without the leading env slot, utf is at args[0] and the object is returned unwrapped.
     */
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        TruffleObject utf = (TruffleObject) args[0];
        return vmImpl.JVM_FindPrimitiveClass(utf);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
