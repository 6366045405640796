/*
 * Connects a native AttachCurrentThread call to VM.AttachCurrentThread. The factory fixes the
 * signature: an int result and three pointer parameters. On both entry points the node polls a
 * safepoint, casts each pointer argument to TruffleObject and forwards them in their original
 * order. The VM method's int status comes back unchanged.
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
public final class VM_AttachCurrentThread__LLL extends CallableFromNative {
    /**
     * The argument count of 3 equals the number of parameters in the signature. Because nothing
     * precedes the first pointer, args index 0 is the jvm pointer on both paths.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("AttachCurrentThread", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.POINTER, NativeType.POINTER), 3, false, CallableFromNative.lookupConstructor(VM_AttachCurrentThread__LLL.class));
    
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_AttachCurrentThread__LLL() {
        super(FACTORY);
    }
    
    @Override
    public final CallableFromNative split() {
        // A split copy comes from the same factory, so its name, signature and constructor stay
        // identical to this one.
        return FACTORY.create();
    }
    
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        // Pending safepoint actions may run here, before the attach request reaches the VM.
        TruffleSafepoint.poll(this);
        VM self = (VM) env;
        TruffleObject jvm = (TruffleObject) args[0];
        TruffleObject penvPtr = (TruffleObject) args[1];
        TruffleObject args_ver = (TruffleObject) args[2];
        return self.AttachCurrentThread(jvm, penvPtr, args_ver);
    }

    @Override
    public final Object invokeDirect(Object self0, Object[] args0) {
        TruffleSafepoint.poll(this);
        // On the direct path the receiver arrives as self0 rather than as the native environment,
        // but it must still be a VM.
        VM self = (VM) self0;
        TruffleObject jvm = (TruffleObject) args0[0];
        TruffleObject penvPtr = (TruffleObject) args0[1];
        TruffleObject args_ver = (TruffleObject) args0[2];
        return self.AttachCurrentThread(jvm, penvPtr, args_ver);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
