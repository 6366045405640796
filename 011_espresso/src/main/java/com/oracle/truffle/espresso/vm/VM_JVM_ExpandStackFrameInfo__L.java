/*
 * Forwards JVM_ExpandStackFrameInfo to the static VM method of that name, passing the object and
 * the current context's Meta. The VM instance is needed only on the native path, to turn the
 * incoming handle into an object. The direct path never casts env. Nothing is produced, so both
 * paths return StaticObject.NULL.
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

@Collect(
    value = VmImpl.class,
    getter = "getFactory")
public final class VM_JVM_ExpandStackFrameInfo__L extends CallableFromNative {
    private static final Factory FACTORY = new Factory(
        "JVM_ExpandStackFrameInfo",
        NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT),
        1,
        true,
        lookupConstructor(VM_JVM_ExpandStackFrameInfo__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_ExpandStackFrameInfo__L() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * args[0] is the skipped leading POINTER slot. The handle at args[1] is narrowed with
     * Math.toIntExact, which throws ArithmeticException rather than silently truncating an
     * out-of-range value.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        StaticObject obj = vmImpl.getHandles().get(Math.toIntExact((long) args[1]));
        EspressoContext context = getContext();
        VM.JVM_ExpandStackFrameInfo(obj, context.getMeta());
        return StaticObject.NULL;
    }

    /**
     * Direct callers pass the guest object itself at args[0], so no handle lookup or env cast is
     * needed.
     */
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        StaticObject obj = (StaticObject) args[0];
        EspressoContext context = getContext();
        VM.JVM_ExpandStackFrameInfo(obj, context.getMeta());
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
