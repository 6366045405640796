/*
 * Returns the temporary directory value from VM.JVM_GetTemporaryDirectory. The call takes no Java
 * arguments and needs no context data. invoke registers the result as a local handle and hands
 * back its index as a long, and invokeDirect returns the object itself. Both paths poll for a
 * safepoint first.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetTemporaryDirectory__ extends CallableFromNative {

    /**
     * The signature holds only the OBJECT return and the env POINTER, which matches the argument
     * count of 0.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetTemporaryDirectory",
            NativeSignature.create(NativeType.OBJECT, NativeType.POINTER),
            0, true,
            lookupConstructor(VM_JVM_GetTemporaryDirectory__.class));

    @SuppressWarnings("unused")
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetTemporaryDirectory__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        // createLocal stores the result object in the handle table; the int index it returns is
        // widened to long for the native caller.
        return (long) nativeInterface.getHandles().createLocal(nativeInterface.JVM_GetTemporaryDirectory());
    }

    @Override
    public final Object invokeDirect(Object env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        // No handle is made here; the caller gets the object directly.
        return nativeInterface.JVM_GetTemporaryDirectory();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
