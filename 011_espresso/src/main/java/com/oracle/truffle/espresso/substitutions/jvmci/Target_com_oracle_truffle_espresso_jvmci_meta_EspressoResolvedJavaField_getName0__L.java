/*
 * Binds the guest getName0 method of EspressoResolvedJavaField to the static helper getName0. The
 * helper gets the receiver field object and the current context, and its result is returned as the
 * guest method's String value.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_getName0__L extends JavaSubstitution {

    /**
     * Descriptor Ljava/lang/String; declares a String result, and the parameter list holds only
     * the receiver object.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "getName0",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;",
            "Ljava/lang/String;",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"},
            true,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_getName0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_getName0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Only the receiver in arguments[0] is read; no further arguments are expected by this
        // signature.
        StaticObject field = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField.getName0(field, context);
    }
}
