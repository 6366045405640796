/*
 * Exposes the native entry "JVM_InitProperties" as a call to VM.JVM_InitProperties, which takes
 * one object and returns one. The static Factory is the shared descriptor for this entry.
 * getFactory serves the @Collect registration on VmImpl, and both the constructor and split build
 * on it. invoke works on handles, while invokeDirect works on objects.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_InitProperties__L extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        FACTORY = new CallableFromNative.Factory(
                "JVM_InitProperties",
                NativeSignature.create(
                        NativeType.OBJECT,
                        NativeType.POINTER, // JNIEnv*
                        NativeType.OBJECT
                ),
                1, true,
                lookupConstructor(VM_JVM_InitProperties__L.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_InitProperties__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * On the handle path the argument is looked up in the VM's handle table before the call. The
     * returned object is then registered as a new local handle, and that handle's index goes back
     * as a long.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        StaticObject _properties = vm.getHandles().get(Math.toIntExact(((Long) args[1])));
        StaticObject value = vm.JVM_InitProperties(_properties);
        return (long) vm.getHandles().createLocal(value);
    }

    /**
     * On the direct path args has no JNIEnv* slot, so the object is at index 0 and the result is
     * returned unwrapped.
     */
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        StaticObject _properties = (StaticObject) args[0];
        StaticObject value = vm.JVM_InitProperties(_properties);
        return value;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
