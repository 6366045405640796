/*
 * Forwards a native SetObjectArrayElement call to JniEnv: invoke resolves two object handles from
 * slots 1 and 3, unboxes the int from slot 2, and passes them on together with the language from
 * getLanguage. FACTORY holds the signature and builds instances.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_SetObjectArrayElement__LIL extends CallableFromNative {

    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("SetObjectArrayElement", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.INT, NativeType.OBJECT), 3, true, CallableFromNative.lookupConstructor(JniEnv_SetObjectArrayElement__LIL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_SetObjectArrayElement__LIL() {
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
        // Slot 2 is typed INT, so it unboxes directly as an Integer, unlike the handle slots,
        // which arrive as longs.
        int arg2 = (int) (args[2]);
        // The second handle is resolved the same way as the first, through Math.toIntExact, so an
        // index beyond the int range throws ArithmeticException.
        StaticObject arg3 = jniEnv.getHandles().get(Math.toIntExact((long) (args[3])));
        jniEnv.SetObjectArrayElement(arg1, arg2, arg3, getLanguage());
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
