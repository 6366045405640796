/*
 * Asks VM.JVM_FindLoadedClass for a class already loaded by the given loader under the given name.
 * Both inputs are guest objects. The native path resolves them from handles and wraps the result
 * in a new local handle, while the direct path passes objects straight through.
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
public final class VM_JVM_FindLoadedClass__LL extends CallableFromNative {
    private static final Factory FACTORY = new Factory(
        "JVM_FindLoadedClass",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT),
        2,
        true,
        lookupConstructor(VM_JVM_FindLoadedClass__LL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_FindLoadedClass__LL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * args[0] is the skipped leading POINTER. The loader and name handles at args[1] and args[2]
     * go through Math.toIntExact, which throws ArithmeticException if a handle does not fit in an
     * int.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        StaticObject loader = vmImpl.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject name = vmImpl.getHandles().get(Math.toIntExact((long) args[2]));
        // The returned object is registered with createLocal, and that int handle is widened to
        // long before it is returned.
        return (long) vmImpl.getHandles().createLocal(vmImpl.JVM_FindLoadedClass(loader, name));
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        StaticObject loader = (StaticObject) args[0];
        StaticObject name = (StaticObject) args[1];
        return vmImpl.JVM_FindLoadedClass(loader, name);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
