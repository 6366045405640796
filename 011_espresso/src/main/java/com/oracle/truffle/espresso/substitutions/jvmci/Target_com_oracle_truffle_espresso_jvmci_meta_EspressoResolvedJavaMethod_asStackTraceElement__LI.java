/*
 * Binds asStackTraceElement of EspressoResolvedJavaMethod, which takes an int and returns a
 * StackTraceElement, directly to a static host method. Unlike the table queries it keeps no child
 * node or cached state, so invoke only unpacks the receiver and the index, fetches the current
 * context and delegates. FACTORY carries the descriptors and constructor reference that Collect
 * exposes through getFactory, and split simply asks FACTORY for a new instance.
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
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_asStackTraceElement__LI extends JavaSubstitution {
  private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory("asStackTraceElement", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;", "Ljava/lang/StackTraceElement;", new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "I"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_asStackTraceElement__LI::new);

  public static final JavaSubstitution.Factory getFactory() {
    return FACTORY;
  }

  public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_asStackTraceElement__LI() {
    super(FACTORY);
  }

  @Override
  public final JavaSubstitution split() {
    return FACTORY.create();
  }

  @Override
  public final Object invoke(final Object[] args) {
    StaticObject method = (StaticObject) args[0];
    // The index arrives boxed; the cast unboxes it, so a null or non-Integer argument throws here.
    int index = (int) args[1];
    // The context is read on every call rather than cached, since this class holds no fields.
    EspressoContext context = getContext();
    return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.asStackTraceElement(method, index, context);
  }

}
// Checkstyle: resume
