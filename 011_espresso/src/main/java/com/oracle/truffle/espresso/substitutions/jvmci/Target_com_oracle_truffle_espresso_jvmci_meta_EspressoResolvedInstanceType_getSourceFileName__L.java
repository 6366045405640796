/*
 * Connects the guest method getSourceFileName of EspressoResolvedInstanceType, declared to return
 * java.lang.String, with its static host implementation. Collect reaches the shared FACTORY via
 * getFactory, and the constructor passes that same FACTORY to JavaSubstitution, so every instance
 * carries the one description.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_getSourceFileName__L extends JavaSubstitution {
    /**
     * Descriptors use JVM form: the declaring type, the return type Ljava/lang/String; and one
     * parameter, the receiver.
     */
    private static final Factory FACTORY = new Factory("getSourceFileName",
                "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                "Ljava/lang/String;",
                new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"},
                true,
                LanguageFilter.AlwaysValid.INSTANCE,
                (byte) 0,
                null,
                Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_getSourceFileName__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_getSourceFileName__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // A split returns what FACTORY.create() produces rather than this instance.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Index zero is the receiver; the result of the static method is returned as is, with no
        // conversion here.
        StaticObject receiver = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.getSourceFileName(receiver, context);
    }
}
