/*
 * Routes the native JVM_Exit call to VM.JVM_Exit after a Truffle safepoint poll. The call takes
 * one int status and returns nothing, and both entry points do identical work.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = VmImpl.class,
    getter = "getFactory")
public final class VM_JVM_Exit__I extends CallableFromNative {
    /**
     * The flag is false and the signature has no leading POINTER. So the exit code sits at args[0]
     * on both paths, unlike the handle-based adapters, whose first real argument is at args[1].
     */
    private static final Factory FACTORY = new Factory(
        "JVM_Exit",
        NativeSignature.create(NativeType.VOID, NativeType.INT),
        1,
        false,
        lookupConstructor(VM_JVM_Exit__I.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_Exit__I() {
        super(FACTORY);
    }

    /**
     * split hands out a fresh node built by the shared factory rather than reusing this one.
     */
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * For the VOID result, StaticObject.NULL is returned once JVM_Exit comes back.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        int code = (int) args[0];
        vmImpl.JVM_Exit(code, this);
        return StaticObject.NULL;
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        int code = (int) args[0];
        vmImpl.JVM_Exit(code, this);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
