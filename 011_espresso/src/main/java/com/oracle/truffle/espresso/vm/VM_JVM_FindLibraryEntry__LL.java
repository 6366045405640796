/*
 * Resolves an entry of a native library by name through VM.JVM_FindLibraryEntry, with both inputs
 * and the result typed POINTER. No value passes through the handle table. So invoke and
 * invokeDirect are the same apart from how env is declared.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(
    value = VmImpl.class,
    getter = "getFactory")
public final class VM_JVM_FindLibraryEntry__LL extends CallableFromNative {
    /**
     * The flag is false and the signature's first POINTER is the library argument itself, not an
     * extra slot. So both inputs come from args[0] and args[1] on every path.
     */
    private static final Factory FACTORY = new Factory(
        "JVM_FindLibraryEntry",
        NativeSignature.create(NativeType.POINTER, NativeType.POINTER, NativeType.POINTER),
        2,
        false,
        lookupConstructor(VM_JVM_FindLibraryEntry__LL.class));

    public static final Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_FindLibraryEntry__LL() {
        super(FACTORY);
    }

    @Override
    public final CallableFromNative split() {
        return FACTORY.create();
    }

    /**
     * The returned object is passed back unwrapped, with no createLocal, since the signature's
     * result is POINTER rather than OBJECT.
     */
    @Override
    public final Object invoke(NativeEnv env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        TruffleObject nativeLibrary = (TruffleObject) args[0];
        TruffleObject name = (TruffleObject) args[1];
        return vmImpl.JVM_FindLibraryEntry(nativeLibrary, name);
    }

    @Override
    public final Object invokeDirect(Object env, Object[] args) {
        TruffleSafepoint.poll(this);
        VM vmImpl = (VM) env;
        TruffleObject nativeLibrary = (TruffleObject) args[0];
        TruffleObject name = (TruffleObject) args[1];
        return vmImpl.JVM_FindLibraryEntry(nativeLibrary, name);
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
