/*
 * Carries native MonitorEnter calls to the guest VM. The object handle is resolved, the language
 * context supplies its Meta, and the static JniEnv.MonitorEnter receives both and produces the INT
 * result. The factory declares an INT-returning signature with one object parameter after the env
 * pointer.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = JniImpl.class,
    getter = "getFactory")
public final class JniEnv_MonitorEnter__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "MonitorEnter",
        NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT),
        1,
        true,
        CallableFromNative.lookupConstructor(JniEnv_MonitorEnter__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_MonitorEnter__L() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * Meta comes from getContext on this node rather than from the env argument. The poll happens
     * before the monitor is touched, so pending safepoint actions run first.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact(((long) args[1])));
        EspressoContext context = getContext();
        return JniEnv.MonitorEnter(arg0, context.getMeta());
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
