/*
 * Supplies the host side of the guest method isLeafMethod on EspressoResolvedJavaMethod, whose
 * descriptor returns a boolean. On each invoke the first boxed argument is cast to StaticObject
 * and passed, together with the current EspressoContext, to the matching static helper.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_isLeafMethod__L extends JavaSubstitution {

    /**
     * Descriptor strings use JVM form: "Z" for the boolean return and L...; for reference types.
     */
    private static final Factory FACTORY = new Factory("isLeafMethod", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;", "Z", new String[] { "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;" }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_isLeafMethod__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Every instance is tied to the single shared FACTORY.
     */
    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_isLeafMethod__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] boxedArguments) {
        // The cast assumes the caller always places a StaticObject in slot 0.
        StaticObject methodHolder = (StaticObject) boxedArguments[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.isLeafMethod(methodHolder, context);
    }
}
