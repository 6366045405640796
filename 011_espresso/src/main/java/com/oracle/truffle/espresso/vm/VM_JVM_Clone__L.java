/*
 * Routes JVM_Clone to the static VM.JVM_Clone, which receives the object plus the language, the
 * context's Meta and this node. invoke resolves the object from its handle and wraps the copy in a
 * new local handle; invokeDirect passes and returns objects directly.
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
public final class VM_JVM_Clone__L extends CallableFromNative {

    private static final Factory FACTORY = new CallableFromNative.Factory("JVM_Clone",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
                    1, true, lookupConstructor(VM_JVM_Clone__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_Clone__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Handle methods
        VM vm = (VM) env;
        // args[1] holds the object's handle, and args[0] is the POINTER slot. Math.toIntExact
        // rejects handles outside int range with ArithmeticException.
        StaticObject unwrapped = vm.getHandles().get(Math.toIntExact((Long) args[1]));
        EspressoContext target = getContext();
        // The VM instance serves only for its handle table here, since JVM_Clone itself is static.
        long hndl = vm.getHandles().createLocal(VM.JVM_Clone(unwrapped, this.getLanguage(), target.getMeta(), this));
        return hndl;
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);

        // Direct methods
        StaticObject handle = (StaticObject) args[0];
        EspressoContext target = getContext();
        // env is never cast on this path, because the static call needs no VM instance; the object
        // sits at args[0].
        return VM.JVM_Clone(handle, this.getLanguage(), target.getMeta(), this);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
