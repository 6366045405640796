/*
 * Routes a native GetByteArrayElements call to the matching JniEnv method. Each invoke polls for a
 * Truffle safepoint and resolves the array handle in args[1] to a StaticObject. It hands that
 * array over with the isCopy pointer from args[2] and getLanguage(), and the result goes back to
 * native code as JniEnv returns it.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_GetByteArrayElements__LL extends CallableFromNative {
    private static final Factory FACTORY = new Factory("GetByteArrayElements", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true, lookupConstructor(JniEnv_GetByteArrayElements__LL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetByteArrayElements__LL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        // Returns a new instance built by the shared factory rather than this, so each split gets
        // its own object.
        return FACTORY.create();
    }


    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        final StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        final TruffleObject isCopy = (TruffleObject) args[2];
        return jniEnv.GetByteArrayElements(array, isCopy, getLanguage());
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
