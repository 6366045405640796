/*
 * Exposes the guest method Interop.isBufferWritable(Object), returning boolean, through a
 * substitution object. The static FACTORY describes the signature and builds instances; each
 * instance holds a generated child node, and invoke forwards its one cast argument to it.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Interop_IsBufferWritable__L extends JavaSubstitution {

  private static final Factory FACTORY =
      new JavaSubstitution.Factory(
          "isBufferWritable",
          "Lcom/oracle/truffle/espresso/polyglot/Interop;",
          "Z",
          new String[]{"Ljava/lang/Object;"},
          false,
          LanguageFilter.AlwaysValid.INSTANCE,
          (byte) 0,
          null,
          Target_com_oracle_truffle_espresso_polyglot_Interop_IsBufferWritable__L::new);

  /**
   * Declared as a Truffle child so that the node is part of this substitution's node tree, not a
   * loose reference; it is assigned only in the constructor.
   */
  @Node.Child
  private Target_com_oracle_truffle_espresso_polyglot_Interop.IsBufferWritable node;

  public static final Factory getFactory() {
    return FACTORY;
  }

  public Target_com_oracle_truffle_espresso_polyglot_Interop_IsBufferWritable__L() {
    super(FACTORY);
    node =
        Target_com_oracle_truffle_espresso_polyglot_InteropFactory.IsBufferWritableNodeGen.create();
  }

  @Override
  public final JavaSubstitution split() {
      // A split copy is built by the shared FACTORY instead of by returning this instance, so the
      // copy is made the same way as the first one.
      return FACTORY.create();
  }

  @Override
  public final Object invoke(Object[] args) {
    // Only the first array slot is read, which matches the one parameter descriptor in FACTORY; a
    // value that is not a StaticObject throws ClassCastException.
    StaticObject arg0 = (StaticObject) args[0];
    return node.execute(arg0);
  }
}
