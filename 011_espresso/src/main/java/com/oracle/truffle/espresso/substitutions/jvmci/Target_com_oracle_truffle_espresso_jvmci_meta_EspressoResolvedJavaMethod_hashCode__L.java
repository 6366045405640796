/*
 * Routes the guest call EspressoResolvedJavaMethod.hashCode, whose descriptor returns an int
 * ("I"), to a host helper of the same name. The single StaticObject argument and the current
 * context go to it, and its result becomes invoke's return value.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_hashCode__L extends JavaSubstitution {

    /**
     * Built once in the static initializer and reused by the constructor, getFactory and split.
     */
    private static final Factory FACTORY = new Factory("hashCode", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;", "I", new String[] { "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;" }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_hashCode__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_hashCode__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns a separate substitution from the same factory rather than this object.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] boxedArguments) {
        // An empty argument array would throw ArrayIndexOutOfBoundsException here.
        StaticObject methodHolder = (StaticObject) boxedArguments[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.hashCode(methodHolder, context);
    }
}
