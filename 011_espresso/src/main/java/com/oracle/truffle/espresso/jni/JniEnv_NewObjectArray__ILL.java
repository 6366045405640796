/*
 * Implements native NewObjectArray. invoke resolves the element class and the initial element from
 * their long handles and passes them to JniEnv with the int length and the language. It wraps the
 * new array in a local handle returned as a long. The indices into args follow the native
 * signature's argument order, so changing one means changing the other.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_NewObjectArray__ILL extends CallableFromNative {

    /**
     * Three arguments follow the environment pointer: the int length, the element class and the
     * initial element, hence the count 3.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory(
                    "NewObjectArray",
                    NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.INT, NativeType.OBJECT, NativeType.OBJECT),
                    3, true, CallableFromNative.lookupConstructor(JniEnv_NewObjectArray__ILL.class));

    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_NewObjectArray__ILL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(NativeEnv nativeEnv, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jniEnv = (JniEnv) nativeEnv;
        final int length = (int) args[1];
        // Each handle passes through Math.toIntExact, so a value outside int range throws
        // ArithmeticException before the table is read.
        final StaticObject elementClass = jniEnv.getHandles().get(Math.toIntExact((long) args[2]));
        final StaticObject initialElement = jniEnv.getHandles().get(Math.toIntExact((long) args[3]));
        return (long) jniEnv.getHandles().createLocal(jniEnv.NewObjectArray(length, elementClass, initialElement, getLanguage()));
    }

    @Override
    public final String generatedBy() {
        return "JniImpl";
    }
}
