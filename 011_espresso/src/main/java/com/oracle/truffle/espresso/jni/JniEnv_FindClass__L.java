/*
 * Forwards a native FindClass call to JniEnv with the name pointer and this node, and returns the
 * found class as a new local handle; FACTORY, via getFactory, holds the object(pointer, pointer)
 * signature.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_FindClass__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new Factory("FindClass",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.POINTER),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_FindClass__L.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_FindClass__L() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv)env;
        // The class name arrives as a native pointer, so it is passed on as a TruffleObject
        // without a handle lookup.
        TruffleObject arg0 = ((TruffleObject)args[1]);
 

        // createLocal gives an int index, which is widened to long for the OBJECT return slot.
        return ((long) jni.getHandles().createLocal(jni.FindClass(arg0, this)));
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
