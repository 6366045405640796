/*
 * Forwards guest calls of EspressoResolvedInstanceType.hasSameClassLoader, which takes a second
 * EspressoResolvedInstanceType and returns a boolean, to a static host method. The shared FACTORY,
 * found through getFactory by Collect, records both parameters; invoke unpacks them in order and
 * adds the current EspressoContext.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_hasSameClassLoader__LL extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("hasSameClassLoader",
                "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                "Z",
                new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                        "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;"},
                true,
                LanguageFilter.AlwaysValid.INSTANCE,
                (byte) 0,
                null,
                Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_hasSameClassLoader__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_hasSameClassLoader__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Splits come from the same factory, so they share this signature.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        // The second argument is declared as EspressoResolvedInstanceType in the guest signature
        // but arrives here cast to StaticObject, the host form the receiver also takes.
        StaticObject other = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.hasSameClassLoader(receiver, other, context);
    }
}
