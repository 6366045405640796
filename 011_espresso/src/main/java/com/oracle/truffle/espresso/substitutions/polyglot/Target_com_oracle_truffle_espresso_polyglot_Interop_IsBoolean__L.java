/*
 * Exposes the guest call Interop.isBoolean(Object), which returns boolean, as a substitution that
 * forwards to a generated node. invoke takes the single argument from the array, casts it to
 * StaticObject and hands it to that node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsBoolean__L extends JavaSubstitution {

  /**
   * The single "Ljava/lang/Object;" entry declares a one-argument signature, and invoke relies on
   * this by reading only args[0].
   */
  private static final Factory FACTORY =
      new JavaSubstitution.Factory(
          "isBoolean",
          "Lcom/oracle/truffle/espresso/polyglot/Interop;",
          "Z",
          new String[]{"Ljava/lang/Object;"},
          false,
          LanguageFilter.AlwaysValid.INSTANCE,
          (byte) 0,
          null,
          Target_com_oracle_truffle_espresso_polyglot_Interop_IsBoolean__L::new);

  @Node.Child
  private Target_com_oracle_truffle_espresso_polyglot_Interop.IsBoolean node;

  public static final Factory getFactory() {
    return FACTORY;
  }

  public Target_com_oracle_truffle_espresso_polyglot_Interop_IsBoolean__L() {
    super(FACTORY);
    // The node comes from the generated IsBooleanNodeGen factory, and the constructor creates it
    // again on each call rather than sharing one.
    node =
        Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsBooleanNodeGen.create();
  }

  @Override
  public final JavaSubstitution split() {
      return FACTORY.create();
  }

  @Override
  public final Object invoke(Object[] args) {
    // Guest object references arrive as StaticObject, so any other value in args[0] throws
    // ClassCastException before the node runs.
    StaticObject arg0 = (StaticObject) args[0];
    return node.execute(arg0);
  }
}
