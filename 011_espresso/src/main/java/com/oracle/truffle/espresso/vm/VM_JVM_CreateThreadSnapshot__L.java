/*
 * Bridges JVM_CreateThreadSnapshot to the static VM method, passing the thread object and the
 * context's Meta. The native path resolves the thread handle and wraps the snapshot in a new local
 * handle; the direct path passes and returns objects as they are.
 */
package com.oracle.truffle.espresso.vm;

import com.oracle.truffle.api.TruffleSafepoint;
import com.oracle.truffle.espresso.ffi.NativeSignature;
import com.oracle.truffle.espresso.ffi.NativeType;
import com.oracle.truffle.espresso.jni.NativeEnv;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.CallableFromNative;
import com.oracle.truffle.espresso.substitutions.Collect;

/**
 * <h3>jobject JVM_CreateThreadSnapshot(JNIEnv* env, jobject jthread);</h3>
 */
@Collect(value = VmImpl.class, //
         getter = "getFactory")
public final class VM_JVM_CreateThreadSnapshot__L extends CallableFromNative {
  private static final Factory FACTORY = new Factory("JVM_CreateThreadSnapshot",
      NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT),
      1, true, lookupConstructor(VM_JVM_CreateThreadSnapshot__L.class));

  public static final Factory getFactory() {
    return FACTORY;
  }

  public VM_JVM_CreateThreadSnapshot__L() {
    super(FACTORY);
  }

  @Override
  public final CallableFromNative split() {
    return FACTORY.create();
  }

  @Override
  public final Object invoke(NativeEnv env, Object[] args) {
    TruffleSafepoint.poll(this);
    var espresso = (VM) env;
    // The VM instance is used here only to reach the handle table, because the snapshot call
    // itself is static.
    var jthread = espresso.getHandles().get(Math.toIntExact((long) args[1]));

    var meta = getContext().getMeta();
    return (long) espresso.getHandles()
        .createLocal(VM.JVM_CreateThreadSnapshot(jthread, meta));
  }

  @Override
  public final Object invokeDirect(Object env, Object[] args) {
    TruffleSafepoint.poll(this);
    // No env cast is made here, because the static call needs no VM instance and the direct path
    // has no handles to resolve.
    var jthread = (StaticObject) args[0];

    var meta = getContext().getMeta();
    return VM.JVM_CreateThreadSnapshot(jthread, meta);
  }

  @Override
  public final String generatedBy() {
    return "VmImpl";
  }
}
