/*
 * Bridges JVM_ConstantPoolGetUTF8At to the VM method of that name, passing the two objects, the
 * index, the context's Meta and this node. The native path resolves object handles and wraps the
 * returned object in a new local handle. The direct path passes and returns objects as they are.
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
 * <h3>jobject JVM_ConstantPoolGetUTF8At(JNIEnv *env, jobject unused, jobject jcpool, jint
 * index);</h3>
 */
@Collect(value = VmImpl.class, //
         getter = "getFactory")
public final class VM_JVM_ConstantPoolGetUTF8At__LLI extends CallableFromNative {
  private static final Factory FACTORY = new Factory("JVM_ConstantPoolGetUTF8At",
      NativeSignature.create(NativeType.OBJECT, NativeType.POINTER, NativeType.OBJECT,
          NativeType.OBJECT, NativeType.INT),
      3, true, lookupConstructor(VM_JVM_ConstantPoolGetUTF8At__LLI.class));

  public static final Factory getFactory() {
    return FACTORY;
  }

  public VM_JVM_ConstantPoolGetUTF8At__LLI() {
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
    // args[0] holds the env pointer, so the object parameters are read from args[1] and args[2]
    // and turned from handle numbers back into objects.
    var unused = espresso.getHandles().get(Math.toIntExact((long) args[1]));
    var jcpool = espresso.getHandles().get(Math.toIntExact((long) args[2]));
    var index = (int) args[3];

    var meta = getContext().getMeta();
    return (long) espresso.getHandles()
        .createLocal(espresso.JVM_ConstantPoolGetUTF8At(unused, jcpool, index, meta, this));
  }

  @Override
  public final Object invokeDirect(Object env, Object[] args) {
    // invokeDirect receives arguments without the env slot and already as StaticObject values, so
    // every index shifts down by one and no handle lookup or createLocal is needed.
    TruffleSafepoint.poll(this);
    var espresso = (VM) env;
    var unused = (StaticObject) args[0];
    var jcpool = (StaticObject) args[1];
    var index = (int) args[2];

    var meta = getContext().getMeta();
    return espresso.JVM_ConstantPoolGetUTF8At(unused, jcpool, index, meta, this);
  }

  @Override
  public final String generatedBy() {
    return "VmImpl";
  }
}
