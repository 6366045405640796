/*
 * Exposes JVM_GetInterfaceVersion to native code and to direct calls; it takes no arguments and
 * returns the int from VM.JVM_GetInterfaceVersion. The two paths are identical, since an INT
 * result needs no handle conversion and the argument array is never read.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetInterfaceVersion__ extends CallableFromNative {

    /**
     * The signature holds only the INT return type, with no leading POINTER; the argument count is
     * 0 and the flag false.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
            "JVM_GetInterfaceVersion", NativeSignature.create(NativeType.INT),
            0,
            false,
            CallableFromNative.lookupConstructor(VM_JVM_GetInterfaceVersion__.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetInterfaceVersion__() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv __env, Object[] __args) {
        // Polling first lets pending safepoint actions run before control enters the VM.
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;

        return __this.JVM_GetInterfaceVersion();
    }

    @Override
    public final Object invokeDirect(Object __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;

        return __this.JVM_GetInterfaceVersion();
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
