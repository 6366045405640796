/*
 * Routes calls for one class's simple binary name to VM.JVM_GetSimpleBinaryName. A native call
 * passes a handle, which invoke resolves before the call; invoke then records the result object as
 * a new local handle. invokeDirect skips both conversions and passes objects straight through. A
 * safepoint poll opens each path.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetSimpleBinaryName__L extends CallableFromNative {

    /**
     * The count 1 is the single class argument that follows the env POINTER. With the true flag,
     * that argument sits at _args[1] for native calls.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_GetSimpleBinaryName",
            NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
            1, true,
            lookupConstructor(VM_JVM_GetSimpleBinaryName__L.class));

    @SuppressWarnings("unused")
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetSimpleBinaryName__L() {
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
        StaticObject clazz = nativeInterface.getHandles().get(Math.toIntExact((long) (_args[1])));
        // createLocal puts the result object into the handle table. The int index it returns is
        // widened to the long that the OBJECT return type is carried as.
        return (long) nativeInterface.getHandles().createLocal(nativeInterface.JVM_GetSimpleBinaryName(clazz));
    }

    @Override
    public final Object invokeDirect(Object env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        StaticObject clazz = (StaticObject) _args[0];
        // The result object goes back unchanged, so no handle is created on the direct path.
        return nativeInterface.JVM_GetSimpleBinaryName(clazz);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
