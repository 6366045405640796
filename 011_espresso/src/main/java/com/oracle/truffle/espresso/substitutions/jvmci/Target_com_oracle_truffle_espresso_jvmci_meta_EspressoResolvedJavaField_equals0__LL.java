/*
 * Binds the guest equals0 method of EspressoResolvedJavaField to a substitution that compares two
 * field objects. It does this by passing both, together with the current context, to the static
 * equals0 helper.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_equals0__LL extends JavaSubstitution {

    /**
     * Descriptor "Z" declares a boolean result, and the second parameter is typed as an
     * EspressoResolvedJavaField rather than a plain object.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "equals0",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;",
            "Z",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;"},
            true,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_equals0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_equals0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Both arguments reach this method as StaticObject references; arguments[0] is the
        // receiver and arguments[1] is the field it is compared with.
        StaticObject field = (StaticObject) arguments[0];
        StaticObject otherField = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField.equals0(field, otherField, context);
    }
}
