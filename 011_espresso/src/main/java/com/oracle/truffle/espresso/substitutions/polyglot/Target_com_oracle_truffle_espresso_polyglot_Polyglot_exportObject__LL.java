/*
 * Routes calls to the guest Polyglot.exportObject(String, Object) method to a static helper.
 * invoke unpacks the name and the object, then passes them together with the language and the
 * context's Meta. The guest method is void, so nothing from the helper is returned.
 */
package com.oracle.truffle.espresso.substitutions.polyglot;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_polyglot_Polyglot_exportObject__LL extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "exportObject",
                    "Lcom/oracle/truffle/espresso/polyglot/Polyglot;",
                    "V",
                    new String[]{"Ljava/lang/String;", "Ljava/lang/Object;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_polyglot_Polyglot_exportObject__LL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_polyglot_Polyglot_exportObject__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The name comes first and the exported object second, matching the parameter descriptors;
        // both must be StaticObjects or the cast throws.
        StaticObject name = (StaticObject) args[0];
        StaticObject obj = (StaticObject) args[1];
        EspressoContext context = getContext();
        Target_com_oracle_truffle_espresso_polyglot_Polyglot.exportObject(name, obj, getLanguage(), context.getMeta());
        // invoke must return an Object even though the guest method is void, so it returns the
        // guest null reference after the export call completes.
        return StaticObject.NULL;
    }
}
