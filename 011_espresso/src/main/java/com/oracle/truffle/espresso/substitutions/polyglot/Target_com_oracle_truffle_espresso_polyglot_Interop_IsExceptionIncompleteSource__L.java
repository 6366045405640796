/*
 * Exposes the guest call Interop.isExceptionIncompleteSource(Object), which returns boolean, by
 * forwarding it to a generated node. FACTORY carries the name, holder, return and parameter
 * descriptors. The constructor links each instance to FACTORY and gives it its own node, and
 * invoke casts the single argument and delegates.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * The getter is named here by a string, so renaming getFactory without changing this annotation
 * leaves it naming a method that does not exist.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsExceptionIncompleteSource__L extends JavaSubstitution {

  private static final Factory FACTORY =
      new JavaSubstitution.Factory(
          "isExceptionIncompleteSource",
          "Lcom/oracle/truffle/espresso/polyglot/Interop;",
          "Z",
          new String[]{"Ljava/lang/Object;"},
          false,
          LanguageFilter.AlwaysValid.INSTANCE,
          (byte) 0,
          null,
          Target_com_oracle_truffle_espresso_polyglot_Interop_IsExceptionIncompleteSource__L::new);

  @Node.Child
  private Target_com_oracle_truffle_espresso_polyglot_Interop.IsExceptionIncompleteSource node;

  public static final Factory getFactory() {
    return FACTORY;
  }

  /**
   * super(FACTORY) has to come first in a Java constructor, so the child node is assigned only
   * after the base class has been given the factory.
   */
  public Target_com_oracle_truffle_espresso_polyglot_Interop_IsExceptionIncompleteSource__L() {
    super(FACTORY);
    node =
        Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsExceptionIncompleteSourceNodeGen.create();
  }

  @Override
  public final JavaSubstitution split() {
      return FACTORY.create();
  }

  @Override
  public final Object invoke(Object[] args) {
    // The cast to StaticObject throws ClassCastException for any other value; the node itself sees
    // only StaticObject.
    StaticObject arg0 = (StaticObject) args[0];
    return node.execute(arg0);
  }
}
