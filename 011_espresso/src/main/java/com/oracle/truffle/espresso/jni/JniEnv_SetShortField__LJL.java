/*
 * Forwards a native SetShortField call to JniEnv: invoke resolves the object handle from slot 1,
 * unboxes the long and short from slots 2 and 3, and passes them on. FACTORY holds the signature
 * and builds instances.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_SetShortField__LJL extends CallableFromNative {

    /**
     * The signature lists the env pointer, an object, a long and a short with a VOID return,
     * matching the slots invoke reads.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("SetShortField", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.LONG, NativeType.SHORT), 3, true, CallableFromNative.lookupConstructor(JniEnv_SetShortField__LJL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_SetShortField__LJL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) env;
        StaticObject arg1 = jniEnv.getHandles().get(Math.toIntExact((long) (args[1])));
        long arg2 = (long) (args[2]);
        // A boxed Short is required; a boxed Integer throws ClassCastException rather than
        // narrowing.
        short arg3 = (short) (args[3]);
        jniEnv.SetShortField(arg1, arg2, arg3);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
