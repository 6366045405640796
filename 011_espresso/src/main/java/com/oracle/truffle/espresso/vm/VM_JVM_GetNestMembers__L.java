/*
 * Maps the native JVM_GetNestMembers entry onto VM.JVM_GetNestMembers, which receives one object
 * and returns one. On the native path the argument is a long handle resolved to a StaticObject and
 * the result is handed back as a new local handle; on the direct path both stay StaticObject.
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
public final class VM_JVM_GetNestMembers__L extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
            "JVM_GetNestMembers", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
            1,
            true,
            CallableFromNative.lookupConstructor(VM_JVM_GetNestMembers__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    /**
     * The constructor hands the shared FACTORY to CallableFromNative, the same factory split uses
     * to make copies.
     */
    public VM_JVM_GetNestMembers__L() {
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
        // Math.toIntExact rejects handles beyond the int range with ArithmeticException rather
        // than truncating them.
        StaticObject arg0 = __this.getHandles().get(Math.toIntExact((long) __args[1]));

        return (long) __this.getHandles().createLocal(__this.JVM_GetNestMembers(arg0));
    }

    @Override
    public final Object invokeDirect(Object __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;
        StaticObject arg0 = (StaticObject) __args[0];

        return __this.JVM_GetNestMembers(arg0);
    }

    /**
     * generatedBy reports VmImpl, the same class the Collect annotation names.
     */
    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
