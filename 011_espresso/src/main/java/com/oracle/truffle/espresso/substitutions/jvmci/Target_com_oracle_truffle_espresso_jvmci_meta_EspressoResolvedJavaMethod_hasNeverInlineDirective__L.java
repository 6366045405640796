/*
 * Binds the boolean-returning guest method hasNeverInlineDirective of EspressoResolvedJavaMethod
 * to a host implementation. invoke reads the method object from the boxed arguments, adds the
 * current EspressoContext and forwards both to the static helper on
 * Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_hasNeverInlineDirective__L extends JavaSubstitution {

    /**
     * Single factory shared by every instance, holding the method name, holder and return
     * descriptors, parameter types, language filter and this class's constructor.
     */
    private static final Factory FACTORY = new Factory("hasNeverInlineDirective", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;", "Z", new String[] { "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;" }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_hasNeverInlineDirective__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_hasNeverInlineDirective__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] boxedArguments) {
        // Slot 0 must hold a StaticObject, or the cast throws ClassCastException.
        StaticObject methodHolder = (StaticObject) boxedArguments[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.hasNeverInlineDirective(methodHolder, context);
    }
}
