/*
 * Exposes JVM_IsPreviewEnabled as a callable that returns a boolean to native callers and to
 * direct callers. The static FACTORY describes the binding and builds instances. Both invoke paths
 * poll a safepoint and then call the static VM method with the current language, so neither env
 * nor args is read.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_IsPreviewEnabled__ extends CallableFromNative {

    /**
     * The signature has a boolean return and no parameters. The count 0 fits, because neither path
     * reads args.
     */
    private static final Factory FACTORY = new Factory(
            "JVM_IsPreviewEnabled",
            NativeSignature.create(NativeType.BOOLEAN),
            0, false, lookupConstructor(VM_JVM_IsPreviewEnabled__.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsPreviewEnabled__() {
        super(FACTORY);
    }

    /**
     * Returns a new instance built by the shared factory instead of this one.
     */
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    

    @Override
    @SuppressWarnings("unused")
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling first lets pending Truffle safepoint actions run before the VM call.
        TruffleSafepoint.poll(this);
        return VM.JVM_IsPreviewEnabled(getLanguage());
    }
    
    @Override
    @SuppressWarnings("unused")
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        return VM.JVM_IsPreviewEnabled(getLanguage());
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }

}
