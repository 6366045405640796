/*
 * Binds the getLineNumberTable method of EspressoResolvedJavaMethod, which returns a
 * LineNumberTable, to a host-side node. FACTORY holds the name, declaring type, return and
 * parameter descriptors and the constructor reference that Collect reaches through getFactory.
 * Every instance gets its own GetLineNumberTableNodeGen, and invoke forwards the cast receiver in
 * args[0] to it. Because split asks FACTORY for a new instance, a split copy starts with an
 * unspecialized node and builds its own cached LineNumberTable constructor call.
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
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_GetLineNumberTable__L extends JavaSubstitution {
  private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("getLineNumberTable", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;", "Ljdk/vm/ci/meta/LineNumberTable;", new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_GetLineNumberTable__L::new);

  public static final JavaSubstitution.Factory getFactory() {
    return FACTORY;
  }

  /**
   * One per substitution instance; execute specializes it on first use.
   */
  @Node.Child private Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.GetLineNumberTable node;
  public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_GetLineNumberTable__L() {
    super(FACTORY);
    this.node = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethodFactory.GetLineNumberTableNodeGen.create();
  }

  @Override
  public final JavaSubstitution split() {
    return FACTORY.create();
  }

  @Override
  public final Object invoke(final Object[] args) {
    StaticObject method = (StaticObject) args[0];
    return node.execute(method);
  }

}
// Checkstyle: resume
