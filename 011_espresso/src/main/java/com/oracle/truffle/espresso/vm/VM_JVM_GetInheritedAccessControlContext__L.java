/*
 * Bridges the native entry JVM_GetInheritedAccessControlContext to
 * VM.JVM_GetInheritedAccessControlContext, which takes one object and returns one. Native callers
 * go through invoke, which resolves the incoming long handle to a StaticObject and hands the
 * result back as a new local handle. Callers inside the VM use invokeDirect, which passes the
 * objects unchanged.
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
public final class VM_JVM_GetInheritedAccessControlContext__L extends CallableFromNative {

    /**
     * The signature gives the OBJECT return type first, then a leading POINTER and the OBJECT
     * argument; matching that leading POINTER, invoke reads the argument from slot 1.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
            "JVM_GetInheritedAccessControlContext", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
            1,
            true,
            CallableFromNative.lookupConstructor(VM_JVM_GetInheritedAccessControlContext__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetInheritedAccessControlContext__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;
        // Math.toIntExact throws ArithmeticException for a handle outside the int range instead of
        // truncating it.
        StaticObject arg0 = __this.getHandles().get(Math.toIntExact((long) __args[1]));

        return (long) __this.getHandles().createLocal(__this.JVM_GetInheritedAccessControlContext(arg0));
    }

    @Override
    public final Object invokeDirect(Object __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;
        StaticObject arg0 = (StaticObject) __args[0];

        return __this.JVM_GetInheritedAccessControlContext(arg0);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
