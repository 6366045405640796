/*
 * Routes the native JVM_GetManagement call to VM.JVM_GetManagement with one int argument and
 * returns its result unchanged. Nothing passes through handles, so invoke and invokeDirect do the
 * same work.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetManagement__I extends CallableFromNative {

    /**
     * Here the signature is a POINTER return and one INT parameter, without the leading POINTER
     * seen in the object-taking entries, and the flag is false.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
            "JVM_GetManagement",
            NativeSignature.create(NativeType.POINTER, NativeType.INT),
            1,
            false,
            CallableFromNative.lookupConstructor(VM_JVM_GetManagement__I.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetManagement__I() {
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
        // With no leading POINTER, the int sits in slot 0 on both paths; a value that is not an
        // Integer fails the cast with ClassCastException.
        int arg0 = (int) __args[0];

        return __this.JVM_GetManagement(arg0);
    }

    @Override
    public final Object invokeDirect(Object __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;
        int arg0 = (int) __args[0];

        return __this.JVM_GetManagement(arg0);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
