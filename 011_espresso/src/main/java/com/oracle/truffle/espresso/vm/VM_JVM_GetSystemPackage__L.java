/*
 * Looks up one system package by name through VM.JVM_GetSystemPackage. That call also needs the
 * Meta of the current context, which both paths fetch from this node. invoke resolves the name
 * from a handle and wraps the result in a new local handle. invokeDirect works on the objects
 * themselves. A safepoint poll comes first on each path.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetSystemPackage__L extends CallableFromNative {

    /**
     * The name is the only Java argument, so the count is 1, and the true flag puts it after the
     * env pointer, at _args[1].
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetSystemPackage",
            NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
            1, true,
            lookupConstructor(VM_JVM_GetSystemPackage__L.class));

    @SuppressWarnings("unused")
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetSystemPackage__L() {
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
        // An index too large for an int throws in Math.toIntExact before the handle table is
        // consulted.
        StaticObject name = nativeInterface.getHandles().get(Math.toIntExact((long) (_args[1])));
        // Meta is read from the context on every call; no field of this class holds it.
        EspressoContext context = getContext();
        // The package object found is stored as a local handle whose index is returned as a long.
        return (long) nativeInterface.getHandles().createLocal(nativeInterface.JVM_GetSystemPackage(name, context.getMeta()));
    }

    @Override
    public final Object invokeDirect(Object env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        StaticObject name = (StaticObject) _args[0];
        // Here the Meta is taken from the context the same way as on the native path.
        EspressoContext context = getContext();
        return nativeInterface.JVM_GetSystemPackage(name, context.getMeta());
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
