/*
 * Forwards JVM_MonitorWait to the VM instance from env with an object and a long timeout, together
 * with the context's Meta and this node. Native callers supply the object as a handle, with the
 * timeout after it. Direct callers supply the object and timeout without the leading slot. Both
 * paths poll a safepoint first and return StaticObject.NULL because the signature returns VOID.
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

@Collect(getter = "getFactory", value = VmImpl.class)
public final class VM_JVM_MonitorWait__LJ extends CallableFromNative {

    /**
     * The count 2 covers the object and the timeout. The true flag accounts for the extra leading
     * POINTER, which gives three declared parameters.
     */
    private static final Factory FACTORY = new Factory(
            "JVM_MonitorWait",
            NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG),
            2, true, lookupConstructor(VM_JVM_MonitorWait__LJ.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_MonitorWait__LJ() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        final StaticObject object = vm.getHandles().get(Math.toIntExact((long) args[1]));
        // In the native layout the timeout is at index 2. For example, args of [pointer, 4L,
        // 1000L] give handle 4 and timeout 1000, and the timeout is passed on unchanged.
        final long timeout = (long) args[2];
        // The Meta is fetched from the current context on each call rather than read from args.
        final EspressoContext ctx = getContext();
        vm.JVM_MonitorWait(object, timeout, ctx.getMeta(), this);
        return StaticObject.NULL;
    }
    
    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        final VM vm = (VM) env;
        final StaticObject object = (StaticObject) args[0];
        // Without the leading slot, every index shifts down by one: the object is at index 0 and
        // the timeout at index 1.
        final long timeout = (long) args[1];
        final EspressoContext ctx = getContext();
        vm.JVM_MonitorWait(object, timeout, ctx.getMeta(), this);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }

}
