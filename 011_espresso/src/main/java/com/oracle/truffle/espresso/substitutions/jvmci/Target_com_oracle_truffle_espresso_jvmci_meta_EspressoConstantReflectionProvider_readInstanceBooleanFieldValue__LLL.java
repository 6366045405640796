/*
 * Registers the substitution for readInstanceBooleanFieldValue, whose descriptor returns Z
 * (boolean) from a StaticObject, an EspressoResolvedJavaField and an Object. Collect finds it
 * through getFactory, and FACTORY carries the descriptor and constructor. invoke keeps no node or
 * cache: it casts the three arguments and calls the static method with the current
 * EspressoContext.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class,
        getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceBooleanFieldValue__LLL extends JavaSubstitution {
    /**
     * Return descriptor Z marks a boolean result. The parameter list gives the receiver and then
     * the field and the object to read.
     */
    private static final Factory FACTORY = new Factory("readInstanceBooleanFieldValue",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;", "Z",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;", "Ljava/lang/Object;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceBooleanFieldValue__LLL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceBooleanFieldValue__LLL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns a plain new instance. No per-instance state exists, so the copy behaves the same
        // as this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // All three arguments are cast to StaticObject, including the one declared as Object. The
        // context is looked up on every call rather than cached.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        StaticObject arg2 = (StaticObject) args[2];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.readInstanceBooleanFieldValue(arg0, arg1, arg2, context);
    }

}
