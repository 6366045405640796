/*
 * Passes the native JVM_GetProtectionDomain call, with its single object argument, to
 * VM.JVM_GetProtectionDomain. invoke converts the argument from a long handle and the result into
 * a new local handle, and invokeDirect forwards StaticObject values with no conversion.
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
public final class VM_JVM_GetProtectionDomain__L extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
            "JVM_GetProtectionDomain", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
            1,
            true,
            CallableFromNative.lookupConstructor(VM_JVM_GetProtectionDomain__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetProtectionDomain__L() {
        super(FACTORY);
    }

    /**
     * Copies are built through FACTORY.create() rather than by returning this node.
     */
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;
        // Slot 1 holds the handle because slot 0 lines up with the leading POINTER;
        // Math.toIntExact throws ArithmeticException if the handle exceeds the int range.
        StaticObject arg0 = __this.getHandles().get(Math.toIntExact((long) __args[1]));

        return (long) __this.getHandles().createLocal(__this.JVM_GetProtectionDomain(arg0));
    }

    @Override
    public final Object invokeDirect(Object __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;
        // Direct callers put the StaticObject in slot 0, so the two paths read different slots for
        // the same argument.
        StaticObject arg0 = (StaticObject) __args[0];

        return __this.JVM_GetProtectionDomain(arg0);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
