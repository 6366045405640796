/*
 * Returns the long from the static JVM_MaxObjectInspectionAge to native or direct callers. The
 * signature declares a leading pointer, but the static call needs no VM instance. Both env and
 * args are therefore ignored after the safepoint poll.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_MaxObjectInspectionAge__ extends CallableFromNative {

    /**
     * The POINTER is the leading slot covered by the true flag. The count 0 leaves nothing else to
     * read.
     */
    private static final Factory FACTORY = new Factory(
            "JVM_MaxObjectInspectionAge",
            NativeSignature.create(NativeType.LONG, NativeType.POINTER),
            0, true, lookupConstructor(VM_JVM_MaxObjectInspectionAge__.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_MaxObjectInspectionAge__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(NativeEnv env, Object[] args) {
        // This body matches invokeDirect exactly, because no argument has to be translated from a
        // handle.
        TruffleSafepoint.poll(this);
        return VM.JVM_MaxObjectInspectionAge();
    }
    
    @Override
    @SuppressWarnings("unused")
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        return VM.JVM_MaxObjectInspectionAge();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }

}
