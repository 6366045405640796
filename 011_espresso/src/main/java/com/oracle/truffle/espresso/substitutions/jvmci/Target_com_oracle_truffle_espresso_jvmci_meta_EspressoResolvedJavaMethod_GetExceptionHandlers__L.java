/*
 * Binds the getExceptionHandlers method of EspressoResolvedJavaMethod to a host-side node. FACTORY
 * records the method name, declaring type, return type (an ExceptionHandler array), parameter
 * descriptors and a constructor reference, and Collect exposes it through getFactory. Each
 * instance owns its own GetExceptionHandlersNodeGen, so cached call nodes are never shared between
 * instances; split asks FACTORY for a new instance with a fresh, unspecialized node.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

// Checkstyle: stop
@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_GetExceptionHandlers__L extends JavaSubstitution {
  private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("getExceptionHandlers", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;", "[Ljdk/vm/ci/meta/ExceptionHandler;", new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_GetExceptionHandlers__L::new);

  public static final JavaSubstitution.Factory getFactory() {
    return FACTORY;
  }

  /**
   * Starts unspecialized; its first execute builds the cached call nodes.
   */
  @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetExceptionHandlers node;
  public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_GetExceptionHandlers__L() {
    super(FACTORY);
    this.node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethodFactory.GetExceptionHandlersNodeGen.create();
  }

  @Override
  public final JavaSubstitution split() {
    return FACTORY.create();
  }

  @Override
  public final Object invoke(final Object[] args) {
    // The receiver comes in as args[0]; a value that is not a StaticObject throws
    // ClassCastException here.
    StaticObject method = (StaticObject) args[0];
    return node.execute(method);
  }

}
// Checkstyle: resume
