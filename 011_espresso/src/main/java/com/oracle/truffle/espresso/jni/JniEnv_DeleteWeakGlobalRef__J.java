/*
 * Forwards a native DeleteWeakGlobalRef call to JniEnv and hands over the weak reference as an
 * unresolved long; FACTORY, returned by getFactory, holds the signature and builds instances, and
 * split asks it for a new one.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_DeleteWeakGlobalRef__J extends CallableFromNative {
    /**
     * The count 1 matches the single parameter after the env pointer in the signature.
     */
    private static final CallableFromNative.Factory FACTORY = new Factory("DeleteWeakGlobalRef",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.LONG),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_DeleteWeakGlobalRef__J.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_DeleteWeakGlobalRef__J() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv)env;
        long arg0 = ((long)args[1]);
 

        jni.DeleteWeakGlobalRef(arg0);
        // The void result is reported as StaticObject.NULL, the same as in the other void entries.
        return StaticObject.NULL;
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
