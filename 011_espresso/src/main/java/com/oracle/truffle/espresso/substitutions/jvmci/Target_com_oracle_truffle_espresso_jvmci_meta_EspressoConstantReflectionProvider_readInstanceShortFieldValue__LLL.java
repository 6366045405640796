/*
 * Connects readInstanceShortFieldValue of EspressoConstantReflectionProvider to its static
 * implementation, with the same shape as the other instance readers: one shared FACTORY, a
 * no-argument constructor, a split that asks the factory for an instance, and an invoke that
 * unpacks three arguments.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceShortFieldValue__LLL
        extends JavaSubstitution {
    /**
     * S is the JVM descriptor for short; the argument list is the three-element one used by every
     * instance reader here.
     */
    private static final Factory FACTORY = new Factory("readInstanceShortFieldValue",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
            "S",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;",
            "Ljava/lang/Object;"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceShortFieldValue__LLL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readInstanceShortFieldValue__LLL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        // Returns an object from FACTORY, not this, so each split copy starts separately.
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Each cast holds for null elements too; only a non-null value of another type makes it
        // throw.
        StaticObject receiver = (StaticObject)args[0];
        StaticObject field = (StaticObject)args[1];
        StaticObject value = (StaticObject)args[2];
        EspressoContext c = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.readInstanceShortFieldValue(receiver, field, value, c);
    }
}
