/*
 * Bridges the JVM_ConstantPoolGetLongAt entry point to the VM method of the same name for both
 * native and direct callers. Each path polls a safepoint, gathers the two object arguments and the
 * int index, and fetches the context's Meta. It passes all of them plus this node to the VM and
 * returns the long result unchanged, with no handle wrapping.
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
 * <h3>jlong JVM_ConstantPoolGetLongAt(JNIEnv *env, jobject unused, jobject jcpool, jint
 * index);</h3>
 */
@Collect(value = VmImpl.class, //
         getter = "getFactory")
public final class VM_JVM_ConstantPoolGetLongAt__LLI extends CallableFromNative {
  /**
   * The signature lists the return type first, then the env pointer, then the three parameters;
   * the count 3 matches the parameters after the env pointer.
   */
  private static final Factory FACTORY = new Factory("JVM_ConstantPoolGetLongAt",
      NativeSignature.create(NativeType.LONG, NativeType.POINTER, NativeType.OBJECT,
          NativeType.OBJECT, NativeType.INT),
      3, true, lookupConstructor(VM_JVM_ConstantPoolGetLongAt__LLI.class));

  public static final Factory getFactory() {
    return FACTORY;
  }

  public VM_JVM_ConstantPoolGetLongAt__LLI() {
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
    // Native arguments start after the env pointer in args[0], and each object arrives as a long
    // handle; Math.toIntExact throws ArithmeticException rather than truncate a handle outside int
    // range.
    var unused = espresso.getHandles().get(Math.toIntExact((long) args[1]));
    var jcpool = espresso.getHandles().get(Math.toIntExact((long) args[2]));
    var index = (int) args[3];

    var meta = getContext().getMeta();
    return espresso.JVM_ConstantPoolGetLongAt(unused, jcpool, index, meta, this);
  }

  @Override
  public final Object invokeDirect(Object env, Object[] args) {
    TruffleSafepoint.poll(this);
    var espresso = (VM) env;
    var unused = (StaticObject) args[0];
    var jcpool = (StaticObject) args[1];
    var index = (int) args[2];

    var meta = getContext().getMeta();
    return espresso.JVM_ConstantPoolGetLongAt(unused, jcpool, index, meta, this);
  }

  @Override
  public final String generatedBy() {
    return "VmImpl";
  }
}
