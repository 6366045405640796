/*
 * Exposes the guest method Interop.isHashEntryRemovable(Object, Object), returning boolean, as a
 * substitution that forwards to a generated node. The static FACTORY describes the call and builds
 * instances. The constructor attaches the node, and invoke unpacks two StaticObject arguments from
 * the array and passes them on.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsHashEntryRemovable__LL extends JavaSubstitution {

  /**
   * The last argument is this class's constructor reference; the others give the method name,
   * holder descriptor, "Z" boolean return and the two Object parameters.
   */
  private static final Factory FACTORY =
      new JavaSubstitution.Factory(
          "isHashEntryRemovable",
          "Lcom/oracle/truffle/espresso/polyglot/Interop;",
          "Z",
          new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;"},
          false,
          LanguageFilter.AlwaysValid.INSTANCE,
          (byte) 0,
          null,
          Target_com_oracle_truffle_espresso_polyglot_Interop_IsHashEntryRemovable__LL::new);

  /**
   * A Truffle child field holding the generated IsHashEntryRemovable node, assigned in the
   * constructor after super(FACTORY).
   */
  @Node.Child
  private Target_com_oracle_truffle_espresso_polyglot_Interop.IsHashEntryRemovable node;

  public static final Factory getFactory() {
    return FACTORY;
  }

  public Target_com_oracle_truffle_espresso_polyglot_Interop_IsHashEntryRemovable__LL() {
    super(FACTORY);
    node =
        Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsHashEntryRemovableNodeGen.create();
  }

  @Override
  public final JavaSubstitution split() {
      return FACTORY.create();
  }

  @Override
  public final Object invoke(Object[] args) {
    // Both casts throw ClassCastException for a non-StaticObject value, and the values reach
    // execute in the same order as the array.
    StaticObject arg0 = (StaticObject) args[0];
    StaticObject arg1 = (StaticObject) args[1];
    return node.execute(arg0, arg1);
  }
}
