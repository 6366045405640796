/*
 * Connects a native JNI_GetCreatedJavaVMs call to the VM method of the same name. The call takes a
 * buffer pointer, an int buffer length and a pointer for the count, and returns an int. Each entry
 * point polls a safepoint and casts the three arguments by position. The unchanged values go to
 * the VM instance, whose result is returned as is.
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
public final class VM_JNI_GetCreatedJavaVMs__LIL extends CallableFromNative {
    /**
     * The signature places the INT between two POINTERs. The count of 3 with no leading slot means
     * args[1] is always the buffer length on both paths.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JNI_GetCreatedJavaVMs", NativeSignature.create(NativeType.INT, NativeType.POINTER, NativeType.INT, NativeType.POINTER), 3, false, CallableFromNative.lookupConstructor(VM_JNI_GetCreatedJavaVMs__LIL.class));
    
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JNI_GetCreatedJavaVMs__LIL() {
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
        TruffleObject vmBufPtr = (TruffleObject) args[0];
        // The length arrives boxed and must be an Integer; any other boxed type throws
        // ClassCastException. Its value is passed on as given, with no range check at this layer.
        int bufLen = (int) args[1];
        TruffleObject nVmsPtr = (TruffleObject) args[2];
        // Both pointers stay TruffleObjects. Any reads or writes through them happen inside
        // VM.JNI_GetCreatedJavaVMs.
        return self.JNI_GetCreatedJavaVMs(vmBufPtr, bufLen, nVmsPtr);
    }

    @Override
    public final Object invokeDirect(Object self0, Object[] args0) {
        TruffleSafepoint.poll(this);
        VM self = (VM) self0;
        TruffleObject vmBufPtr = (TruffleObject) args0[0];
        int bufLen = (int) args0[1];
        TruffleObject nVmsPtr = (TruffleObject) args0[2];
        return self.JNI_GetCreatedJavaVMs(vmBufPtr, bufLen, nVmsPtr);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
