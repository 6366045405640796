/*
 * Delegates readStaticFloatFieldValue on EspressoConstantReflectionProvider to a static method
 * through the same factory, constructor, split and invoke pattern as the other static readers,
 * with invoke passing two arguments and the EspressoContext.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticFloatFieldValue__LL
        extends JavaSubstitution {
    /**
     * F is the JVM descriptor for float; the parameter list has two entries, so no value argument
     * is carried.
     */
    private static final Factory FACTORY = new Factory("readStaticFloatFieldValue",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoConstantReflectionProvider;",
            "F",
            new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;",
            "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaField;"}, true,
            LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
            Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticFloatFieldValue__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider_readStaticFloatFieldValue__LL() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        // Gets an instance through FACTORY instead of sharing this one.
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // Reads exactly args[0] and args[1]; the array must have at least two elements.
        StaticObject receiver = (StaticObject)args[0];
        StaticObject field = (StaticObject)args[1];
        EspressoContext c = getContext();
        // The context is fetched just before the call and passed last.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoConstantReflectionProvider.readStaticFloatFieldValue(receiver, field, c);
    }
}
