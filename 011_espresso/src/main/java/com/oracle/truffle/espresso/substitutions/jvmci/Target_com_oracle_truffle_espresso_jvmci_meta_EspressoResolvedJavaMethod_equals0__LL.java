/*
 * Binds equals0 of EspressoResolvedJavaMethod, which takes another method object and returns a
 * boolean, directly to a static host method. It holds no child nodes or state: invoke casts both
 * arguments, reads the current context and delegates, returning the result as an Object. FACTORY
 * records the descriptors, including the second parameter typed as EspressoResolvedJavaMethod, and
 * the constructor reference used by Collect and by split.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

// Checkstyle: stop
@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_equals0__LL extends JavaSubstitution {
  private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("equals0", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;", "Z", new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_equals0__LL::new);

  public static final JavaSubstitution.Factory getFactory() {
    return FACTORY;
  }

  public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_equals0__LL() {
    super(FACTORY);
  }

  @Override
  public final JavaSubstitution split() {
    return FACTORY.create();
  }

  @Override
  public final Object invoke(final Object[] args) {
    StaticObject method = (StaticObject) args[0];
    // The second operand is cast to StaticObject as well; a value of another type throws
    // ClassCastException before equals0 runs.
    StaticObject other = (StaticObject) args[1];
    EspressoContext context = getContext();
    return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.equals0(method, other, context);
  }

}
// Checkstyle: resume
