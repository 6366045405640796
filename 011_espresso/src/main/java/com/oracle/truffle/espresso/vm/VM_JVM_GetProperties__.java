/*
 * Serves JVM_GetProperties, which takes no Java arguments and returns an object built by
 * VM.JVM_GetProperties from the language given by getLanguage(). invoke returns that object as a
 * new local handle; invokeDirect returns it as is.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_GetProperties__ extends CallableFromNative {

    /**
     * The argument count is 0; the signature's only parameter is the leading POINTER, and the flag
     * is true.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
            "JVM_GetProperties", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER),
            0,
            true,
            CallableFromNative.lookupConstructor(VM_JVM_GetProperties__.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetProperties__() {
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

        // The argument array is not read; only the local handle for the result is created, and its
        // id is returned as a long.
        return (long) __this.getHandles().createLocal(__this.JVM_GetProperties(getLanguage()));
    }

    @Override
    public final Object invokeDirect(Object __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;

        return __this.JVM_GetProperties(getLanguage());
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
