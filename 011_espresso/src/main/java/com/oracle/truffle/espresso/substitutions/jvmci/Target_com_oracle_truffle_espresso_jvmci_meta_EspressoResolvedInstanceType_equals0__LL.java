/*
 * Implements equals0 of EspressoResolvedInstanceType by passing two objects and the current
 * EspressoContext to a static helper. FACTORY records the name, the boolean return descriptor, two
 * parameter descriptors and a constructor reference, and getFactory exposes it to @Collect. No
 * child node is kept, so each invoke is a direct static call.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_equals0__LL extends JavaSubstitution {

    /**
     * The second parameter descriptor is EspressoResolvedInstanceType, but invoke still casts
     * args[1] to StaticObject, the representation both values arrive in.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    /*    */"equals0",
                    /* on */"Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                    /* -> */"Z",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_equals0__LL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_equals0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns a new instance made by the shared factory.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(java.lang.Object[] args) {
        // args needs at least two elements, both StaticObject; fewer elements or another type
        // makes these lines throw.
        StaticObject arg0 = ((StaticObject) args[0]);
        StaticObject arg1 = ((StaticObject) args[1]);
        // Looked up on each call because the helper takes the context as a parameter.
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.equals0(arg0,
                        arg1,
                        context);
    }
}
