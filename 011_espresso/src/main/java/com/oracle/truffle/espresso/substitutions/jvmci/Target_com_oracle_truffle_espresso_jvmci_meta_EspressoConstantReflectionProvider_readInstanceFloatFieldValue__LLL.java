/*
 * Registers the substitution for readInstanceFloatFieldValue, returning F (float) from a
 * StaticObject, an EspressoResolvedJavaField and an Object. Collect finds FACTORY through
 * getFactory. invoke casts the three arguments and calls the static reader together with the
 * current EspressoContext. No node or cache is kept.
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
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceFloatFieldValue__LLL extends JavaSubstitution {
    /**
     * Return descriptor F marks a float result. The parameters are receiver, field and object, as
     * in the other readInstance substitutions.
     */
    private static final Factory FACTORY = new Factory("readInstanceFloatFieldValue",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;", "F",
                    new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
                                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;", "Ljava/lang/Object;"}, true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceFloatFieldValue__LLL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceFloatFieldValue__LLL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Splitting just makes a new instance, since this class keeps no per-instance cache.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0], args[1] and args[2] map to receiver, field and object. The context is fetched
        // fresh on each invocation.
        StaticObject arg0 = (StaticObject) args[0];
        StaticObject arg1 = (StaticObject) args[1];
        StaticObject arg2 = (StaticObject) args[2];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.readInstanceFloatFieldValue(arg0, arg1, arg2, context);
    }

}
