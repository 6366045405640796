/*
 * Carries native MonitorExit calls. The object handle is resolved, Meta is taken from the current
 * context, and the instance method jniEnv.MonitorExit returns the INT result. MonitorEnter is
 * called statically, but this call goes through the env instance, so the env passed in must be a
 * JniEnv or the cast throws ClassCastException.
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
public final class JniEnv_MonitorExit__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
        "MonitorExit",
        NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.OBJECT),
        1,
        true,
        CallableFromNative.lookupConstructor(JniEnv_MonitorExit__L.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_MonitorExit__L() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * The poll comes first, then the handle lookup, then the context lookup. A handle beyond int
     * range throws in Math.toIntExact before MonitorExit is called.
     */
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        StaticObject arg0 = jniEnv.getHandles().get(Math.toIntExact(((long) args[1])));
        EspressoContext context = getContext();
        return jniEnv.MonitorExit(arg0, context.getMeta());
    }

    public final String generatedBy() {
        return "JniImpl";
    }
}
