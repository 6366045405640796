/*
 * Passes an int status to VM.JVM_Halt, together with this node. Unlike the other bindings here,
 * the signature has no env pointer, so both paths find the status in the same slot. Neither path
 * produces a meaningful value: each returns StaticObject.NULL once the call comes back. A
 * safepoint poll comes before the call.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_Halt__I extends CallableFromNative {

    /**
     * VOID with a lone INT and the flag false: the absence of a leading POINTER is why status is
     * at _args[0] in invoke as well as in invokeDirect.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_Halt",
            NativeSignature.create(NativeType.VOID, NativeType.INT),
            1, false,
            lookupConstructor(VM_JVM_Halt__I.class));

    @SuppressWarnings("unused")
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_Halt__I() {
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
        VM nativeInterface = (VM) env;
        // The status is a primitive, so it is cast directly with no handle lookup.
        int status = (int) _args[0];
        nativeInterface.JVM_Halt(status, this);
        // A value is still required as the return, so StaticObject.NULL is returned if JVM_Halt
        // comes back.
        return StaticObject.NULL;
    }

    @Override
    public final Object invokeDirect(Object env, Object[] _args) {
        // synthesized safepoint
        TruffleSafepoint.poll(this);
        VM nativeInterface = (VM) env;
        int status = (int) _args[0];
        nativeInterface.JVM_Halt(status, this);
        // This is the same placeholder return as on the native path.
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
