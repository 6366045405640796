/*
 * Forwards a native DeleteGlobalRef call to JniEnv and passes the reference as its raw long value;
 * FACTORY, exposed through getFactory, holds the void(pointer, long) signature and creates
 * instances for split.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_DeleteGlobalRef__J extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new Factory("DeleteGlobalRef",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.LONG),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_DeleteGlobalRef__J.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_DeleteGlobalRef__J() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv)env;
        // Unlike OBJECT parameters, the reference stays a long and is not resolved through the
        // handle table here, so JniEnv receives the handle value itself.
        long arg0 = ((long)args[1]);
 

        jni.DeleteGlobalRef(arg0);
        // The void result is reported as StaticObject.NULL.
        return StaticObject.NULL;
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
