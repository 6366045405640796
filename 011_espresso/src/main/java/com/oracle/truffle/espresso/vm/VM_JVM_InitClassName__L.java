/*
 * Exposes the native entry "JVM_InitClassName" by forwarding one class object to
 * VM.JVM_InitClassName and returning the object it yields. A single Factory, built in the static
 * initializer, holds the name, the signature and the constructor. getFactory hands that Factory to
 * the @Collect registration, and split creates new instances from it. invoke works on handles,
 * while invokeDirect works on the objects themselves.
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
public final class VM_JVM_InitClassName__L extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        // The signature lists the result first, then the JNIEnv* slot and one object, and the 1
        // matches that single object argument.
        FACTORY = new CallableFromNative.Factory(
                "JVM_InitClassName",
                NativeSignature.create(
                        NativeType.OBJECT,
                        NativeType.POINTER, // JNIEnv*
                        NativeType.OBJECT
                ),
                1, true,
                lookupConstructor(VM_JVM_InitClassName__L.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_InitClassName__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        // args[0] is the JNIEnv* slot, so the class handle sits at args[1]; toIntExact throws
        // ArithmeticException if the handle does not fit in an int.
        StaticObject _cls = vm.getHandles().get(Math.toIntExact(((Long) args[1])));
        StaticObject value = vm.JVM_InitClassName(_cls);
        // The result goes back as a fresh local handle widened to long, not as the object itself.
        return (long) vm.getHandles().createLocal(value);
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        StaticObject _cls = (StaticObject) args[0];
        StaticObject value = vm.JVM_InitClassName(_cls);
        return value;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
