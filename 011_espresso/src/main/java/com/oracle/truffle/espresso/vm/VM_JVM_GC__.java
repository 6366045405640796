/*
 * Maps the argument-less native JVM_GC onto the static VM.JVM_GC after a safepoint poll. No VM
 * instance is needed, so env and args are ignored on both paths. StaticObject.NULL is returned for
 * the VOID result.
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
public final class VM_JVM_GC__ extends CallableFromNative {
    /**
     * A count of 0 and a false flag mean the signature has no parameter slots at all, not even a
     * leading POINTER.
     */
    private static final Factory FACTORY = new Factory(
        "JVM_GC",
        NativeSignature.create(NativeType.VOID),
        0,
        false,
        lookupConstructor(VM_JVM_GC__.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GC__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM.JVM_GC();
        return StaticObject.NULL;
    }

    /**
     * The body is the same as invoke, because there are no arguments whose form differs between
     * native and direct calls.
     */
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM.JVM_GC();
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
