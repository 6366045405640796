/*
 * Exposes the guest call Interop.isHashEntryWritable(Object, Object), which returns boolean, by
 * delegating to a generated node. FACTORY records the signature and makes instances. Each instance
 * creates its own child node, and invoke casts the two array slots to StaticObject and forwards
 * them in order.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsHashEntryWritable__LL extends JavaSubstitution {

  /**
   * Two "Ljava/lang/Object;" parameters and a "Z" return give a (Object, Object) to boolean
   * signature, and invoke follows that order when it reads the array.
   */
  private static final Factory FACTORY =
      new JavaSubstitution.Factory(
          "isHashEntryWritable",
          "Lcom/oracle/truffle/espresso/polyglot/Interop;",
          "Z",
          new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;"},
          false,
          LanguageFilter.AlwaysValid.INSTANCE,
          (byte) 0,
          null,
          Target_com_oracle_truffle_espresso_polyglot_Interop_IsHashEntryWritable__LL::new);

  @Node.Child
  private Target_com_oracle_truffle_espresso_polyglot_Interop.IsHashEntryWritable node;

  public static final Factory getFactory() {
    return FACTORY;
  }

  public Target_com_oracle_truffle_espresso_polyglot_Interop_IsHashEntryWritable__LL() {
    super(FACTORY);
    // A new node comes from IsHashEntryWritableNodeGen.create() on each constructor call, so no
    // two instances share a child.
    node =
        Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsHashEntryWritableNodeGen.create();
  }

  @Override
  public final JavaSubstitution split() {
      return FACTORY.create();
  }

  @Override
  public final Object invoke(Object[] args) {
    // Any value other than a StaticObject in either slot throws ClassCastException here, before
    // execute is reached.
    StaticObject arg0 = (StaticObject) args[0];
    StaticObject arg1 = (StaticObject) args[1];
    return node.execute(arg0, arg1);
  }
}
