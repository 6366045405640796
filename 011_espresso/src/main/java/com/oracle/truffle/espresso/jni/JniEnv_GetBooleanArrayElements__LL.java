/*
 * Bridges a native GetBooleanArrayElements call into the JniEnv method of the same name. invoke
 * first polls for a Truffle safepoint and then turns the long handle in args[1] into the
 * StaticObject array through the env's handle table. It passes that array to JniEnv together with
 * the isCopy pointer from args[2] and the current language. args[0] is never read.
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
public final class JniEnv_GetBooleanArrayElements__LL extends CallableFromNative {
    private static final Factory FACTORY = new Factory("GetBooleanArrayElements", NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.OBJECT, NativeType.POINTER), 2, true, lookupConstructor(JniEnv_GetBooleanArrayElements__LL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_GetBooleanArrayElements__LL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }


    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        final JniEnv jniEnv = (JniEnv) env;
        // Math.toIntExact throws ArithmeticException for a handle outside int range, such as
        // 2147483648, so the value never wraps to a negative table index.
        final StaticObject array = jniEnv.getHandles().get(Math.toIntExact((long) args[1]));
        final TruffleObject isCopy = (TruffleObject) args[2];
        return jniEnv.GetBooleanArrayElements(array, isCopy, getLanguage());
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
