/*
 * Exposes the native entry "JVM_IsNaN", which takes a double and returns a boolean, by calling the
 * static VM.JVM_IsNaN. The signature has no JNIEnv* pointer, and the Factory gets false for that.
 * Neither invoke path polls a safepoint before the call. getFactory, the constructor and split
 * share the single Factory.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_IsNaN__D extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        // The 1 counts the double argument, which is the only parameter here.
        FACTORY = new CallableFromNative.Factory(
                "JVM_IsNaN",
                NativeSignature.create(
                        NativeType.BOOLEAN, // unsigned char
                        NativeType.DOUBLE // double
                ),
                1, false,
                lookupConstructor(VM_JVM_IsNaN__D.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsNaN__D() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // With no JNIEnv* slot, the double is at args[0] on both paths. It must be a boxed Double,
        // or the cast throws ClassCastException.
        double _num = (double) ((Double) args[0]);
        return VM.JVM_IsNaN(_num);
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        double _num = (double) ((Double) args[0]);
        return VM.JVM_IsNaN(_num);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
