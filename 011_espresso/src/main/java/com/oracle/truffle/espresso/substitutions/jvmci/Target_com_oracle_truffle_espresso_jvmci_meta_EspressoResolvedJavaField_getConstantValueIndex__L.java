/*
 * Binds the guest getConstantValueIndex method of EspressoResolvedJavaField to the static helper
 * of the same name. The only argument, the receiver field object, is passed to it along with the
 * context of this substitution.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_getConstantValueIndex__L extends JavaSubstitution {

    /**
     * Descriptor "I" declares an int result, and the single parameter is the receiver object
     * itself.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
            "getConstantValueIndex",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;",
            "I",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"},
            true,
            LanguageFilter.AlwaysValid.INSTANCE,
            (byte) 0,
            null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_getConstantValueIndex__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField_getConstantValueIndex__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Only arguments[0] is read; the receiver is cast to StaticObject and sent to the helper
        // together with the context.
        StaticObject field = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaField.getConstantValueIndex(field, context);
    }
}
