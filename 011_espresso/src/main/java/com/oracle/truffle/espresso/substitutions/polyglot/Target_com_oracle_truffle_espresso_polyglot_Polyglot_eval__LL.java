/*
 * Routes calls to the guest Polyglot.eval(String, String) method to a static helper. It keeps no
 * child node: invoke reads the two string objects from the argument array and passes them with the
 * current context's Meta to that helper, whose result is returned unchanged.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Polyglot_eval__LL extends JavaSubstitution {
    /**
     * Descriptors name the declaring guest class, an Object return type and two String parameters
     * in call order.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "eval",
                    "Lcom/oracle/truffle/espresso/polyglot/Polyglot;",
                    "Ljava/lang/Object;",
                    new String[]{"Ljava/lang/String;", "Ljava/lang/String;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_polyglot_Polyglot_eval__LL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Polyglot_eval__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The language id comes first and the source text second, matching the parameter
        // descriptors; Meta is looked up from the context on every call rather than cached.
        StaticObject languageId = (StaticObject) args[0];
        StaticObject source = (StaticObject) args[1];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_polyglot_Polyglot.eval(languageId, source, context.getMeta());
    }
}
