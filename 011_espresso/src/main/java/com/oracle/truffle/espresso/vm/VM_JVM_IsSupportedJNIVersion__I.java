/*
 * Passes a JNI version number to JVM_IsSupportedJNIVersion and returns the boolean result, for
 * native and direct callers. Unlike the object-taking bindings, the flag is false and the
 * signature starts with the int itself. As a result, both invoke paths read the version from
 * args[0] with the same cast and pass it to the VM instance from env.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_IsSupportedJNIVersion__I extends CallableFromNative {

    /**
     * The one INT parameter is the only argument. No leading pointer is declared, which matches
     * the false flag.
     */
    private static final Factory FACTORY = new Factory(
            "JVM_IsSupportedJNIVersion",
            NativeSignature.create(NativeType.BOOLEAN, NativeType.INT),
            1, false, lookupConstructor(VM_JVM_IsSupportedJNIVersion__I.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsSupportedJNIVersion__I() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        // The argument must arrive boxed as an Integer. Any other boxed type fails the cast with
        // ClassCastException, and null fails the unboxing with NullPointerException.
        final int version = (int) args[0];
        return vm.JVM_IsSupportedJNIVersion(version);
    }
    
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        final int version = (int) args[0];
        return vm.JVM_IsSupportedJNIVersion(version);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }

}
