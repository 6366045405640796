/*
 * Forwards a native ExceptionClear call to the static JniEnv.ExceptionClear with the current
 * language; FACTORY, via getFactory, holds the void(pointer) signature and makes instances for
 * split.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_ExceptionClear__ extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new Factory("ExceptionClear",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.VOID, NativeType.POINTER),
                    0,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_ExceptionClear__.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_ExceptionClear__() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        // Polls for pending safepoint actions before the call, as the other entries do.
        TruffleSafepoint.poll(this);
 

        JniEnv.ExceptionClear(getLanguage());
        // The void result is reported as StaticObject.NULL; the argument array is not read, since
        // the env pointer is the only parameter.
        return StaticObject.NULL;
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
