/*
 * Routes calls to the guest Polyglot.importObject(String) method to a static helper. invoke takes
 * the single name argument from the array, fetches Meta from the current context and returns
 * whatever the helper produces. It adds no handling of its own around that call.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Polyglot_importObject__L extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "importObject",
                    "Lcom/oracle/truffle/espresso/polyglot/Polyglot;",
                    "Ljava/lang/Object;",
                    new String[]{"Ljava/lang/String;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_polyglot_Polyglot_importObject__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Polyglot_importObject__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject name = (StaticObject) args[0];
        EspressoContext context = getContext();
        // Meta is fetched per call from the context returned by getContext rather than stored in a
        // field.
        return Target_com_oracle_truffle_espresso_polyglot_Polyglot.importObject(name, context.getMeta());
    }
}
