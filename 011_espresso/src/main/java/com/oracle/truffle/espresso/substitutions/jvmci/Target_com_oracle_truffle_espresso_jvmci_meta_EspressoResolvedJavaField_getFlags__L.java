/*
 * Binds the guest getFlags method of EspressoResolvedJavaField to the static helper getFlags. The
 * receiver field object and the current context go to the helper, and its result goes back
 * unchanged as the call's value.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_getFlags__L extends JavaSubstitution {

    /**
     * The int result descriptor "I" and the one parameter, the receiver, must match the guest
     * method's signature for the binding to apply.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "getFlags",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;",
            "I",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"},
            true,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_getFlags__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_getFlags__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The receiver arrives as arguments[0]; the helper needs the context to read the field's
        // data.
        StaticObject field = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField.getFlags(field, context);
    }
}
