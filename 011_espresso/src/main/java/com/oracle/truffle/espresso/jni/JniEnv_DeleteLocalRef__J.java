/*
 * Forwards a native DeleteLocalRef call to JniEnv with the local reference as a raw long; FACTORY,
 * reachable through getFactory, describes the void(pointer, long) signature and makes new
 * instances for split.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_DeleteLocalRef__J extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new Factory("DeleteLocalRef",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.LONG),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_DeleteLocalRef__J.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_DeleteLocalRef__J() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        // Polls for pending safepoint actions before the handle table is touched, so they get a
        // chance to run on each native entry.
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv)env;
        // args[0] is the env pointer, so the reference is read from index 1 and left unresolved.
        long arg0 = ((long)args[1]);
 

        jni.DeleteLocalRef(arg0);
        return StaticObject.NULL;
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
