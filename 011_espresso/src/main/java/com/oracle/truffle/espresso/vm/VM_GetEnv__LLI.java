/*
 * Connects a native GetEnv call to VM.GetEnv. The call has two pointer parameters followed by an
 * int version, and returns an int. Both entry points poll a safepoint, cast the arguments by
 * position and forward them in order. The VM's result passes through unchanged.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_GetEnv__LLI extends CallableFromNative {
    /**
     * The parameter types are POINTER, POINTER, INT, and the count of 3 covers all of them. No
     * leading slot is skipped, so indices 0 to 2 line up directly with vmPtr, penvPtr and version.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("GetEnv", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER, NativeType.INT), 3, false, CallableFromNative.lookupConstructor(VM_GetEnv__LLI.class));
    
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_GetEnv__LLI() {
        super(FACTORY);
    }
    
    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM self = (VM) env;
        TruffleObject vmPtr = (TruffleObject) args[0];
        TruffleObject penvPtr = (TruffleObject) args[1];
        // The INT parameter arrives boxed, so this cast unboxes an Integer. A Long or any other
        // type throws ClassCastException rather than being narrowed.
        int version = (int) args[2];
        return self.GetEnv(vmPtr, penvPtr, version);
    }

    @Override
    public final Object invokeDirect(Object self0, Object[] args0) {
        TruffleSafepoint.poll(this);
        VM self = (VM) self0;
        TruffleObject vmPtr = (TruffleObject) args0[0];
        TruffleObject penvPtr = (TruffleObject) args0[1];
        int version = (int) args0[2];
        // Same argument order as invoke. Only the receiver's source differs: it is self0 here, not
        // the native environment.
        return self.GetEnv(vmPtr, penvPtr, version);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
