/*
 * Exposes the guest method isArrayElementRemovable on the guest Interop class, descriptor
 * (Ljava/lang/Object;J)Z, as a JavaSubstitution backed by a generated node. FACTORY holds the
 * signature and makes instances. Each instance owns one child node, and invoke unpacks the
 * argument array and passes both values to that node.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementRemovable__LJ extends JavaSubstitution {

  /**
   * In JVM descriptor notation "Z" is a boolean return and "J" is a long; the two parameter
   * entries give the order invoke reads args in: args[0] is the object, args[1] the index.
   */
  private static final Factory FACTORY =
      new JavaSubstitution.Factory(
          "isArrayElementRemovable",
          "Lcom/oracle/truffle/espresso/polyglot/Interop;",
          "Z",
          new String[]{"Ljava/lang/Object;", "J"},
          false,
          LanguageFilter.AlwaysValid.INSTANCE,
          (byte) 0,
          null,
          Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementRemovable__LJ::new);

  @Node.Child
  private Target_com_oracle_truffle_espresso_polyglot_Interop.IsArrayElementRemovable node;

  public static final Factory getFactory() {
    return FACTORY;
  }

  public Target_com_oracle_truffle_espresso_polyglot_Interop_IsArrayElementRemovable__LJ() {
    super(FACTORY);
    node =
        Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsArrayElementRemovableNodeGen
            .create();
  }

  @Override
  public final JavaSubstitution split() {
      return FACTORY.create();
  }

  @Override
  public final Object invoke(Object[] args) {
    StaticObject arg0 = (StaticObject) args[0];
    // Casting an Object to long unboxes a Long, so a null slot throws NullPointerException and any
    // other boxed type, such as Integer, throws ClassCastException.
    long arg1 = (long) args[1];
    return node.execute(arg0, arg1);
  }
}
