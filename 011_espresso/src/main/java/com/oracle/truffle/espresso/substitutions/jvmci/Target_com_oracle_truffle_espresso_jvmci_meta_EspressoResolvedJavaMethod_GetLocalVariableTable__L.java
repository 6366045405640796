/*
 * Binds the getLocalVariableTable method of EspressoResolvedJavaMethod, which returns a
 * LocalVariableTable, to a host-side node. FACTORY records the name, declaring type, return and
 * parameter descriptors and constructor reference, and Collect reaches it through getFactory. The
 * constructor gives each instance its own GetLocalVariableTableNodeGen, which caches seven
 * children after its first call; invoke casts args[0] and forwards it. Split copies from FACTORY
 * start with a fresh, unspecialized node.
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
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_GetLocalVariableTable__L extends JavaSubstitution {
  private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("getLocalVariableTable", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;", "Ljdk/vm/ci/meta/LocalVariableTable;", new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_GetLocalVariableTable__L::new);

  public static final JavaSubstitution.Factory getFactory() {
    return FACTORY;
  }

  @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetLocalVariableTable node;
  public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_GetLocalVariableTable__L() {
    super(FACTORY);
    this.node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethodFactory.GetLocalVariableTableNodeGen.create();
  }

  @Override
  public final JavaSubstitution split() {
    return FACTORY.create();
  }

  @Override
  public final Object invoke(final Object[] args) {
    // args[0] carries the receiver method object; execute receives it unchanged.
    StaticObject method = (StaticObject) args[0];
    return node.execute(method);
  }

}
// Checkstyle: resume
