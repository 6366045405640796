/*
 * Lists the system packages by calling VM.JVM_GetSystemPackages with the current context's Meta.
 * The call takes no Java arguments. invoke returns the result as a long local-handle index, while
 * invokeDirect returns the object itself. A safepoint poll runs first on both paths.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetSystemPackages__ extends CallableFromNative {

    /**
     * The count is 0 because nothing follows the env POINTER in the signature, so neither path
     * reads _args.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetSystemPackages",
            NativeSignature.create(NativeType.OBJECT, NativeType.POINTER),
            0, true,
            lookupConstructor(VM_JVM_GetSystemPackages__.class));

    @SuppressWarnings("unused")
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetSystemPackages__() {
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
        // getContext supplies the Meta on every call; no Meta is stored in this class.
        EspressoContext context = getContext();
        // Native callers receive the result as a handle index widened to long.
        return (long) nativeInterface.getHandles().createLocal(nativeInterface.JVM_GetSystemPackages(context.getMeta()));
    }

    @Override
    public final Object invokeDirect(Object env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        EspressoContext context = getContext();
        // The direct path returns the result object unchanged.
        return nativeInterface.JVM_GetSystemPackages(context.getMeta());
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
