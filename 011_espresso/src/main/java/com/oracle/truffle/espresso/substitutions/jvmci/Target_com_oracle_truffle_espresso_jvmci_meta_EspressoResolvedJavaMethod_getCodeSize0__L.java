/*
 * Binds getCodeSize0 of EspressoResolvedJavaMethod to the static method of the same name on
 * Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod. The method is declared
 * with descriptor I, an int result. The class keeps no state beyond the shared FACTORY. invoke
 * casts the single argument and adds the current context.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * The getter string must keep matching the name of getFactory, because the annotation refers to
 * that method by name, not by direct reference.
 */
@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getCodeSize0__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("getCodeSize0",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    "I", new String[]{
                            "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"
                    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getCodeSize0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_getCodeSize0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        StaticObject arg0 = (StaticObject) args[0];
        EspressoContext context = getContext();
        // The target's result passes through as Object. A primitive int returned by the target
        // reaches the caller boxed as Integer.
        Object result = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.getCodeSize0(arg0, context);
        return result;
    }
}
