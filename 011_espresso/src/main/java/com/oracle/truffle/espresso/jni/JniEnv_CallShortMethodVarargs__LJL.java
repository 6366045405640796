/*
 * Bridges native calls of CallShortMethodVarargs into JniEnv. invoke turns the incoming handle
 * back into an object, passes it with the method ID and varargs pointer to the JniEnv method of
 * the same name, and returns the short result directly. FACTORY, returned by getFactory, holds the
 * native signature and creates instances.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
        value = JniImpl.class,
        getter = "getFactory"
)
public final class JniEnv_CallShortMethodVarargs__LJL extends CallableFromNative {

    /**
     * The first type gives the SHORT result. The rest match the argument slots invoke reads, with
     * the handle at index 1 and the method ID at index 2.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "CallShortMethodVarargs",
                    NativeSignature.create(NativeType.SHORT, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.POINTER),
                    3, true,
                    lookupConstructor(JniEnv_CallShortMethodVarargs__LJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_CallShortMethodVarargs__LJL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling first lets pending safepoint actions run on this thread before control passes
        // into the callee.
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) env;
        // The (long) cast fails with ClassCastException unless the slot holds a Long. toIntExact
        // rejects values outside int range, so a handle of 7L becomes index 7.
        StaticObject receiver = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        long methodID = (long) args[2];
        TruffleObject varargs = (TruffleObject) args[3];
        // A primitive result goes back as is, boxed by the Object return type, with no handle
        // step.
        return jniEnv.CallShortMethodVarargs(
                        receiver,
                        methodID,
                        varargs);
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
