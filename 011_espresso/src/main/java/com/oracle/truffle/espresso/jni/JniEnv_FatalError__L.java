/*
 * Forwards a native FatalError call to JniEnv with the message pointer and this node; FACTORY, via
 * getFactory, holds the void(pointer, pointer) signature and makes instances for split.
 */
package com.oracle.truffle.espresso.jni;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = JniImpl.class, getter = "getFactory")
public final class JniEnv_FatalError__L extends CallableFromNative {
    private static final CallableFromNative.Factory FACTORY = new Factory("FatalError",
                    com.oracle.truffle.espresso.ffi.NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.POINTER),
                    1,
                    true,
                    CallableFromNative.lookupConstructor(JniEnv_FatalError__L.class));
    
    public static final Factory getFactory() {
        return FACTORY;
    }

    public JniEnv_FatalError__L() {
        super(FACTORY);
    }

    public final CallableFromNative split() {
        return FACTORY.create();
    }

    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        JniEnv jni = (JniEnv)env;
        // The message stays a TruffleObject pointer; it is not read through the handle table,
        // because its type is POINTER, not OBJECT.
        TruffleObject arg0 = ((TruffleObject)args[1]);
 

        // This node is passed along with the message; if the call returns, StaticObject.NULL is
        // returned as the void result.
        jni.FatalError(arg0, this);
        return StaticObject.NULL;
    }
    public final String generatedBy() {
        return "JniImpl";
    }
}
