/*
 * Computes an identity hash for one object through the static VM.JVM_IHashCode, which also takes
 * the context's Meta and the language. invoke resolves the object from a handle index.
 * invokeDirect receives the object directly. The hash is an int, so neither path creates a handle,
 * and each path polls for a safepoint first.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_IHashCode__L extends CallableFromNative {

    /**
     * INT return after the env POINTER and one OBJECT: the hash comes back as a plain int.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_IHashCode",
            NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT),
            1, true,
            lookupConstructor(VM_JVM_IHashCode__L.class));

    @SuppressWarnings("unused")
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IHashCode__L() {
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
        // The VM instance serves only to reach the handle table, because the hash itself comes
        // from a static method.
        VM nativeInterface = (VM) env;
        // Math.toIntExact rejects a handle index outside int range by throwing
        // ArithmeticException.
        StaticObject object = nativeInterface.getHandles().get(Math.toIntExact((long) (_args[1])));
        EspressoContext context = getContext();
        // Meta and the language are taken from this node on each call and passed to the static
        // method.
        return VM.JVM_IHashCode(object, context.getMeta(), getLanguage());
    }

    @Override
    public final Object invokeDirect(Object env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        // The direct path never touches env, since the static call needs no VM instance.
        StaticObject object = (StaticObject) _args[0];
        EspressoContext context = getContext();
        // This is the same static call as in invoke; the int hash is returned boxed.
        return VM.JVM_IHashCode(object, context.getMeta(), getLanguage());
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
