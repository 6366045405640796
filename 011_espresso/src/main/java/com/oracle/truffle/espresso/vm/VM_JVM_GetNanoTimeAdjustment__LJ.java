/*
 * Forwards JVM_GetNanoTimeAdjustment, which takes an object and a long and returns a long, to the
 * static VM.JVM_GetNanoTimeAdjustment. Because the target is static, neither path needs the VM
 * instance, and invokeDirect never casts its environment argument. The long result goes back as is
 * on both paths; only the object argument is resolved from a handle, and only in invoke.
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
public final class VM_JVM_GetNanoTimeAdjustment__LJ extends CallableFromNative {

    /**
     * The argument count is 2: the object and the long, not counting the leading POINTER.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
            "JVM_GetNanoTimeAdjustment",
            NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG),
            2,
            true,
            CallableFromNative.lookupConstructor(VM_JVM_GetNanoTimeAdjustment__LJ.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_GetNanoTimeAdjustment__LJ() {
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
        StaticObject arg0 = __this.getHandles().get(Math.toIntExact((long) __args[1]));
        // Each argument sits one slot later here than in invokeDirect, because slot 0 lines up
        // with the leading POINTER.
        long arg1 = (long) __args[2];

        return VM.JVM_GetNanoTimeAdjustment(arg0, arg1);
    }

    @Override
    public final Object invokeDirect(Object __env, Object[] __args) {
        TruffleSafepoint.poll(this);
        StaticObject arg0 = (StaticObject) __args[0];
        long arg1 = (long) __args[1];

        return VM.JVM_GetNanoTimeAdjustment(arg0, arg1);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
