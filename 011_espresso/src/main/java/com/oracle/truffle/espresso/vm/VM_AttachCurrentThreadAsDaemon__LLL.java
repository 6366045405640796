/*
 * Connects a native AttachCurrentThreadAsDaemon call to VM.AttachCurrentThreadAsDaemon. The static
 * factory records the native shape: an int result and three pointer parameters. Both entry points
 * follow the same steps. They poll a safepoint, cast the three pointer arguments and pass them on
 * unchanged. Whatever the VM method returns goes straight back to the caller.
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
public final class VM_AttachCurrentThreadAsDaemon__LLL extends CallableFromNative {
    /**
     * Three declared arguments match the three pointer parameters one for one. There is no leading
     * slot to skip, so invoke and invokeDirect both read positions 0 to 2.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("AttachCurrentThreadAsDaemon", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER, NativeType.POINTER), 3, false, CallableFromNative.lookupConstructor(VM_AttachCurrentThreadAsDaemon__LLL.class));
    
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_AttachCurrentThreadAsDaemon__LLL() {
        super(FACTORY);
    }
    
    @Override
    public final CallableFromNative split() {
        // Returns whatever the shared factory creates, so every split copy carries the same name
        // and signature as this node.
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Polling before any work lets pending safepoint actions run before control enters the VM.
        TruffleSafepoint.poll(this);
        // The native environment must be the VM itself; any other NativeEnv makes this cast throw
        // ClassCastException.
        VM self = (VM) env;
        TruffleObject jvm = (TruffleObject) args[0];
        TruffleObject penvPtr = (TruffleObject) args[1];
        TruffleObject args_ver = (TruffleObject) args[2];
        return self.AttachCurrentThreadAsDaemon(jvm, penvPtr, args_ver);
    }

    @Override
    public final Object invokeDirect(Object self0, Object[] args0) {
        TruffleSafepoint.poll(this);
        VM self = (VM) self0;
        TruffleObject jvm = (TruffleObject) args0[0];
        TruffleObject penvPtr = (TruffleObject) args0[1];
        TruffleObject args_ver = (TruffleObject) args0[2];
        return self.AttachCurrentThreadAsDaemon(jvm, penvPtr, args_ver);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
