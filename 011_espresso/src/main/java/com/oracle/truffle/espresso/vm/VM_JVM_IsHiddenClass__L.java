/*
 * Exposes the native entry "JVM_IsHiddenClass", which takes one class object and returns a
 * boolean, by calling VM.JVM_IsHiddenClass. The static Factory binds the name, signature and
 * constructor. It is reached by @Collect through getFactory and reused by split. Only the class
 * argument passes through the handle table, and the result comes back unchanged.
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
public final class VM_JVM_IsHiddenClass__L extends CallableFromNative {
    private static final Factory FACTORY;

    static {
        FACTORY = new CallableFromNative.Factory(
                "JVM_IsHiddenClass",
                NativeSignature.create(
                        NativeType.BOOLEAN, // unsigned char
                        NativeType.POINTER, // JNIEnv*
                        NativeType.OBJECT
                ),
                1, true,
                lookupConstructor(VM_JVM_IsHiddenClass__L.class));
    }

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_IsHiddenClass__L() {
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
        // The handle sits after the JNIEnv* slot at args[1], and toIntExact throws
        // ArithmeticException on values outside int range.
        StaticObject _cls = vm.getHandles().get(Math.toIntExact(((Long) args[1])));
        // The boolean is returned without a local handle, because only object results are wrapped.
        return vm.JVM_IsHiddenClass(_cls);
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vm = (VM) env;
        StaticObject _cls = (StaticObject) args[0];
        // On the direct path the class object is at args[0].
        return vm.JVM_IsHiddenClass(_cls);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
