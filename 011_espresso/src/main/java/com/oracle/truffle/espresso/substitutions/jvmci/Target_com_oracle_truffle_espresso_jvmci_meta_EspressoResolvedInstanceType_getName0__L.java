/*
 * Forwards guest calls of EspressoResolvedInstanceType.getName0, declared to return a
 * java.lang.String, to a static host method. FACTORY is the one description passed to the
 * superclass by every instance, and getFactory exposes it so the Collect annotation can register
 * it.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_getName0__L extends JavaSubstitution {
    /**
     * The parameter list names only the receiver, so invoke reads exactly one slot of its argument
     * array.
     */
    private static final Factory FACTORY = new Factory("getName0",
                "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                "Ljava/lang/String;",
                new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"},
                true,
                LanguageFilter.AlwaysValid.INSTANCE,
                (byte) 0,
                null,
                Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_getName0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_getName0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Splitting delegates to FACTORY.create(), the same factory that received this class's
        // constructor reference.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject receiver = (StaticObject) arguments[0];
        // The context is fetched per call and handed to the static method together with the
        // receiver.
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.getName0(receiver, context);
    }
}
