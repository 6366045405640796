/*
 * Asks VM.JVM_HasReferencePendingList whether references are pending and returns its boolean.
 * There are no Java arguments and no object result, so both paths are identical apart from their
 * parameter types: each polls for a safepoint, casts env to VM and makes the call. No handle is
 * read or created.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_HasReferencePendingList__ extends CallableFromNative {

    /**
     * BOOLEAN return with only the env POINTER means a count of 0; the answer travels as a plain
     * value, not as a handle.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_HasReferencePendingList",
            NativeSignature.create(NativeType.BOOLEAN, NativeType.POINTER),
            0, true,
            lookupConstructor(VM_JVM_HasReferencePendingList__.class));

    @SuppressWarnings("unused")
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_HasReferencePendingList__() {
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
        // The boolean is returned boxed; native callers get no handle here.
        return nativeInterface.JVM_HasReferencePendingList();
    }

    @Override
    public final Object invokeDirect(Object env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        // The same call as in invoke, because no arguments need converting.
        return nativeInterface.JVM_HasReferencePendingList();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
