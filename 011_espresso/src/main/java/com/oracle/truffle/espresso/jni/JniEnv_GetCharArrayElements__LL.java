/*
 * Forwards a native GetCharArrayElements call to JniEnv.GetCharArrayElements. The factory declares
 * a signature of POINTER, POINTER, OBJECT and POINTER with a count of 2. invoke resolves the array
 * handle through the env's handle table after a safepoint poll, then passes the array, the isCopy
 * pointer and the current language to JniEnv.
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
public final class JniEnv_GetCharArrayElements__LL extends CallableFromNative {
    private static final Factory FACTORY = new Factory("GetCharArrayElements", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true, lookupConstructor(JniEnv_GetCharArrayElements__LL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetCharArrayElements__LL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }


    /**
     * args[0] is skipped. The long handle in args[1] is narrowed with Math.toIntExact, so a value
     * such as 4294967296 throws ArithmeticException instead of wrapping to 0.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        final StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        final TruffleObject isCopy = (TruffleObject) args[2];
        return jniEnv.GetCharArrayElements(array, isCopy, getLanguage());
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
