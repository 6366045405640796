/*
 * Sends calls to readStaticCharFieldValue on EspressoConstantReflectionProvider to the static
 * method of the same name, adding the EspressoContext; one static FACTORY serves collection,
 * construction and splitting.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticCharFieldValue__LL
        extends JavaSubstitution {
    /**
     * C is the JVM descriptor for char, a 16-bit unsigned value; there are two parameters, so the
     * matching invoke reads two arguments.
     */
    private static final Factory FACTORY = new Factory("readStaticCharFieldValue",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
            "C",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticCharFieldValue__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * This public no-argument constructor is the one named by the ::new reference held in FACTORY.
     */
    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticCharFieldValue__LL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // args[0] must be the receiver and args[1] the field; swapping them would still pass both
        // casts.
        StaticObject receiver = (StaticObject)args[0];
        StaticObject field = (StaticObject)args[1];
        EspressoContext c = getContext();
        // The target's result goes back unchanged.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.readStaticCharFieldValue(receiver, field, c);
    }
}
