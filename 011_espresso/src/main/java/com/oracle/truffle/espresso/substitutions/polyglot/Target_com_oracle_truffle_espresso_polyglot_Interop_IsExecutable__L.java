/*
 * Exposes the guest call Interop.isExecutable(Object), which returns boolean, through a
 * substitution that forwards to a generated node. FACTORY both describes the signature and builds
 * instances, and getFactory hands that one shared object out.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * The annotation points at getFactory as the accessor for this class's FACTORY, and getFactory
 * returns the same static instance on every call.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsExecutable__L extends JavaSubstitution {

  private static final Factory FACTORY =
      new JavaSubstitution.Factory(
          "isExecutable",
          "Lcom/oracle/truffle/espresso/polyglot/Interop;",
          "Z",
          new String[]{"Ljava/lang/Object;"},
          false,
          LanguageFilter.AlwaysValid.INSTANCE,
          (byte) 0,
          null,
          Target_com_oracle_truffle_espresso_polyglot_Interop_IsExecutable__L::new);

  @Node.Child
  private Target_com_oracle_truffle_espresso_polyglot_Interop.IsExecutable node;

  public static final Factory getFactory() {
    return FACTORY;
  }

  public Target_com_oracle_truffle_espresso_polyglot_Interop_IsExecutable__L() {
    super(FACTORY);
    node =
        Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsExecutableNodeGen.create();
  }

  @Override
  public final JavaSubstitution split() {
      // split goes back to FACTORY rather than returning this object, so every copy is built the
      // same way as the first.
      return FACTORY.create();
  }

  @Override
  public final Object invoke(Object[] args) {
    // A non-StaticObject in args[0] throws ClassCastException here; the result of node.execute is
    // returned as it is.
    StaticObject arg0 = (StaticObject) args[0];
    return node.execute(arg0);
  }
}
