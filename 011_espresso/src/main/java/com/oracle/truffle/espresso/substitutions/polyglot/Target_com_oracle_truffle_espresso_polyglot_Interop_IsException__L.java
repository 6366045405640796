/*
 * Exposes the guest method Interop.isException(Object), returning boolean, as a substitution that
 * delegates to a generated node. invoke reads one argument, casts it to StaticObject and returns
 * whatever the node's execute yields.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsException__L extends JavaSubstitution {

  /**
   * The arguments give the method name, the holder class descriptor, the "Z" boolean return and
   * one Object parameter; the last one is the constructor reference for this class.
   */
  private static final Factory FACTORY =
      new JavaSubstitution.Factory(
          "isException",
          "Lcom/oracle/truffle/espresso/polyglot/Interop;",
          "Z",
          new String[]{"Ljava/lang/Object;"},
          false,
          LanguageFilter.AlwaysValid.INSTANCE,
          (byte) 0,
          null,
          Target_com_oracle_truffle_espresso_polyglot_Interop_IsException__L::new);

  /**
   * A Truffle child field holding the generated IsException node; every call to invoke goes
   * through it.
   */
  @Node.Child
  private Target_com_oracle_truffle_espresso_polyglot_Interop.IsException node;

  public static final Factory getFactory() {
    return FACTORY;
  }

  public Target_com_oracle_truffle_espresso_polyglot_Interop_IsException__L() {
    super(FACTORY);
    node =
        Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsExceptionNodeGen.create();
  }

  @Override
  public final JavaSubstitution split() {
      return FACTORY.create();
  }

  @Override
  public final Object invoke(Object[] args) {
    // args must hold the guest object at index 0, as the one-entry parameter list in FACTORY
    // declares; a different type there throws ClassCastException.
    StaticObject arg0 = (StaticObject) args[0];
    return node.execute(arg0);
  }
}
