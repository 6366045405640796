/*
 * Bridges JVM_ConstantPoolGetStringAt to the VM method of that name for native and direct callers.
 * Both paths unpack the arguments the same way, but only the native path turns the returned object
 * into a local handle, so native code receives a handle number rather than the object.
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
 * <h3>jobject JVM_ConstantPoolGetStringAt(JNIEnv *env, jobject unused, jobject jcpool, jint
 * index);</h3>
 */
@Collect(value = VmImpl.class, //
         getter = "getFactory")
public final class VM_JVM_ConstantPoolGetStringAt__LLI extends CallableFromNative {
  /**
   * The first NativeType is the return type, OBJECT here because the native caller gets back a
   * handle.
   */
  private static final Factory FACTORY = new Factory("JVM_ConstantPoolGetStringAt",
      NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT,
          NativeType.OBJECT, NativeType.INT),
      3, true, lookupConstructor(VM_JVM_ConstantPoolGetStringAt__LLI.class));

  public static final Factory getFactory() {
    return FACTORY;
  }

  public VM_JVM_ConstantPoolGetStringAt__LLI() {
    super(FACTORY);
  }

  @Override
  public final CallableFromNative split() {
    return FACTORY.create();
  }

  @Override
  public final Object invoke(NativeEnv env, Object[] args) {
    // Polling first lets pending Truffle safepoint actions run before the VM call.
    TruffleSafepoint.poll(this);
    var espresso = (VM) env;
    var unused = espresso.getHandles().get(Math.toIntExact((long) args[1]));
    var jcpool = espresso.getHandles().get(Math.toIntExact((long) args[2]));
    var index = (int) args[3];

    var meta = getContext().getMeta();
    // createLocal registers the result in the handle table, and its int index is widened to long
    // to fit the OBJECT return slot; index 7, for example, is returned as 7L.
    return (long) espresso.getHandles()
        .createLocal(espresso.JVM_ConstantPoolGetStringAt(unused, jcpool, index, meta, this));
  }

  @Override
  public final Object invokeDirect(Object env, Object[] args) {
    TruffleSafepoint.poll(this);
    var espresso = (VM) env;
    var unused = (StaticObject) args[0];
    var jcpool = (StaticObject) args[1];
    var index = (int) args[2];

    var meta = getContext().getMeta();
    return espresso.JVM_ConstantPoolGetStringAt(unused, jcpool, index, meta, this);
  }

  @Override
  public final String generatedBy() {
    return "VmImpl";
  }
}
