/*
 * Connects the native JVM_ArrayCopy call to the static VM.JVM_ArrayCopy. The call takes an unused
 * leading object, a source array and position, a destination array and position, and a length. The
 * native path resolves the three objects from long handles in the VM's handle table and unboxes
 * the three ints. The direct path receives objects and ints already typed. Both add the node's
 * language, its context's Meta and this node, then return StaticObject.NULL for the VOID result.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

@Collect(value = VmImpl.class, getter = "getFactory")
public final class VM_JVM_ArrayCopy__LLILII extends CallableFromNative {
    /**
     * Seven native parameters after VOID against a count of 6, with the flag set. Slot 0 is
     * skipped in invoke. The declared six then map to args[1] to args[6] natively and to args0[0]
     * to args0[5] directly.
     */
    private static final CallableFromNative.Factory FACTORY = new CallableFromNative.Factory("JVM_ArrayCopy", NativeSignature.create(NativeType.VOID, NativeType.POINTER, NativeType.OBJECT, NativeType.OBJECT, NativeType.INT, NativeType.OBJECT, NativeType.INT, NativeType.INT), 6, true, CallableFromNative.lookupConstructor(VM_JVM_ArrayCopy__LLILII.class));
    
    public static final CallableFromNative.Factory getFactory() {
        return FACTORY;
    }

    public VM_JVM_ArrayCopy__LLILII() {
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
        // The first declared object is still resolved and passed along even though it is named
        // ignored. That means a bad handle here still fails, through toIntExact or the lookup.
        StaticObject ignored = self.getHandles().get(Math.toIntExact((long) args[1]));
        StaticObject src = self.getHandles().get(Math.toIntExact((long) args[2]));
        // The int slots are boxed Integers and are unboxed without bounds checks. For example,
        // args[3]=2, args[5]=0 and args[6]=4 ask to copy four elements from source index 2 to
        // destination index 0. Any range checking happens inside VM.JVM_ArrayCopy.
        int src_pos = (int) args[3];
        StaticObject dst = self.getHandles().get(Math.toIntExact((long) args[4]));
        int dst_pos = (int) args[5];
        int length = (int) args[6];
        EspressoContext context = getContext();
        // The target is static, so self is used only to reach the handle table. Meta comes from
        // the node's own context, not from the environment.
        VM.JVM_ArrayCopy(ignored, src, src_pos, dst, dst_pos, length, getLanguage(), context.getMeta(), this);
        return StaticObject.NULL;
    }

    @Override
    public final Object invokeDirect(Object self0, Object[] args0) {
        TruffleSafepoint.poll(this);
        // The direct path needs no VM receiver at all: self0 is never read and the objects arrive
        // ready to use.
        StaticObject ignored = (StaticObject) args0[0];
        StaticObject src = (StaticObject) args0[1];
        int src_pos = (int) args0[2];
        StaticObject dst = (StaticObject) args0[3];
        int dst_pos = (int) args0[4];
        int length = (int) args0[5];
        EspressoContext context = getContext();
        VM.JVM_ArrayCopy(ignored, src, src_pos, dst, dst_pos, length, getLanguage(), context.getMeta(), this);
        return StaticObject.NULL;
    }

    @Override
    public final String generatedBy() {
        return "VmImpl";
    }
}
