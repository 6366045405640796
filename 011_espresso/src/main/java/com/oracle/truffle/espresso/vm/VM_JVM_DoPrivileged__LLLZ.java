/*
 * Adapts the native entry JVM_DoPrivileged to VM.JVM_DoPrivileged, passing the class, the action,
 * the context, the wrap flag, the current Meta and this node. invoke serves calls shaped by the
 * native signature and works in integer handles. invokeDirect takes the guest objects as they are.
 * Both poll for a Truffle safepoint before doing any work.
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
public final class VM_JVM_DoPrivileged__LLLZ extends CallableFromNative {
    /**
     * The count 4 matches the four arguments that invokeDirect reads. The signature has one more
     * leading POINTER slot, which invoke skips by starting at args[1].
     */
    private static final Factory FACTORY = new Factory(
        "JVM_DoPrivileged",
        NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.OBJECT, NativeType.BOOLEAN),
        4,
        true,
        lookupConstructor(VM_JVM_DoPrivileged__LLLZ.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_DoPrivileged__LLLZ() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * Object arguments arrive as long handles, and Math.toIntExact throws ArithmeticException for
     * a handle outside int range instead of truncating it.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        StaticObject cls = vmImpl.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject action = vmImpl.getHandles().get(Math.toIntExact((long) args[2]));
        StaticObject context = vmImpl.getHandles().get(Math.toIntExact((long) args[3]));
        boolean wrapException = (boolean) args[4];
        EspressoContext espressoContext = getContext();
        // The result goes back as a new local handle, widened to long for the OBJECT return slot.
        return (long) vmImpl.getHandles().createLocal(vmImpl.JVM_DoPrivileged(cls, action, context, wrapException, espressoContext.getMeta(), this));
    }

    /**
     * Here args has no leading slot, so each index is one lower than in invoke, and no handles are
     * involved.
     */
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        StaticObject cls = (StaticObject) args[0];
        StaticObject action = (StaticObject) args[1];
        StaticObject context = (StaticObject) args[2];
        boolean wrapException = (boolean) args[3];
        EspressoContext espressoContext = getContext();
        return vmImpl.JVM_DoPrivileged(cls, action, context, wrapException, espressoContext.getMeta(), this);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
