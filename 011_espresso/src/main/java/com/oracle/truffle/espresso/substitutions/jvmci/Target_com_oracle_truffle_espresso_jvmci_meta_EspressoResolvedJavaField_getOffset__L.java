/*
 * Binds the guest getOffset method of EspressoResolvedJavaField to the static helper getOffset. It
 * is the only substitution shown here that passes the language object, from getLanguage, as well
 * as the receiver and the context.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_getOffset__L extends JavaSubstitution {

    /**
     * Descriptor "I" declares an int result, and the sole parameter is the receiver object.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "getOffset",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;",
            "I",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"},
            true,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_getOffset__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_getOffset__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject field = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        // The helper gets three values: the receiver cast from arguments[0], the current context
        // and the language of this substitution.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField.getOffset(field, context, getLanguage());
    }
}
