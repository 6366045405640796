/*
 * Exposes the guest call Interop.isHashEntryInsertable(Object, Object), returning boolean, by
 * forwarding it to a generated node. FACTORY describes the call and builds instances. invoke turns
 * the argument array into two StaticObject values and returns what the node computes from them.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsHashEntryInsertable__LL extends JavaSubstitution {

  private static final Factory FACTORY =
      new JavaSubstitution.Factory(
          "isHashEntryInsertable",
          "Lcom/oracle/truffle/espresso/polyglot/Interop;",
          "Z",
          new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;"},
          false,
          LanguageFilter.AlwaysValid.INSTANCE,
          (byte) 0,
          null,
          Target_com_oracle_truffle_espresso_polyglot_Interop_IsHashEntryInsertable__LL::new);

  /**
   * A Truffle child holding the generated IsHashEntryInsertable node, set once in the constructor
   * and used on every invoke.
   */
  @Node.Child
  private Target_com_oracle_truffle_espresso_polyglot_Interop.IsHashEntryInsertable node;

  public static final Factory getFactory() {
    return FACTORY;
  }

  public Target_com_oracle_truffle_espresso_polyglot_Interop_IsHashEntryInsertable__LL() {
    super(FACTORY);
    node =
        Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsHashEntryInsertableNodeGen.create();
  }

  @Override
  public final JavaSubstitution split() {
      // The copy is obtained from the shared FACTORY rather than by cloning, keeping the same
      // construction path as the first instance.
      return FACTORY.create();
  }

  @Override
  public final Object invoke(Object[] args) {
    StaticObject arg0 = (StaticObject) args[0];
    // The second slot is cast the same way as the first, so the order of args must match the two
    // parameter entries in FACTORY.
    StaticObject arg1 = (StaticObject) args[1];
    return node.execute(arg0, arg1);
  }
}
