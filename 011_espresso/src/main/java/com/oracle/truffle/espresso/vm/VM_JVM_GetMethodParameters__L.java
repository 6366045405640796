/*
 * Connects native JVM_GetMethodParameters to VM.JVM_GetMethodParameters for one object argument.
 * Besides that object, both paths hand over the language from getLanguage(), the Meta of the
 * current EspressoContext and this node itself. invoke resolves the object from a handle and
 * returns a new local handle to the result, while invokeDirect works on StaticObject values
 * throughout.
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
public final class VM_JVM_GetMethodParameters__L extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
            "JVM_GetMethodParameters", NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
            1,
            true,
            CallableFromNative.lookupConstructor(VM_JVM_GetMethodParameters__L.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetMethodParameters__L() {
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
        // Slot 0 matches the leading POINTER of the signature, so the object handle is in slot 1
        // as a long.
        StaticObject arg0 = __this.getHandles().get(Math.toIntExact((long) __args[1]));
        EspressoContext context = getContext();

        // The result is registered as a local handle and returned as a long, which is how the
        // OBJECT return type reaches native code.
        return (long) __this.getHandles()
                .createLocal(__this.JVM_GetMethodParameters(arg0, getLanguage(), context.getMeta(), this));
    }

    @Override
    public final Object invokeDirect(Object __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        VM __this = (VM) __env;
        StaticObject arg0 = (StaticObject) __args[0];
        EspressoContext context = getContext();

        return __this.JVM_GetMethodParameters(arg0, getLanguage(), context.getMeta(), this);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
