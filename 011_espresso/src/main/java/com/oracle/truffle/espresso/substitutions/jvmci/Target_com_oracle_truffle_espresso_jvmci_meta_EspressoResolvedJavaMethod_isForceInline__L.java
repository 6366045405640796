/*
 * Connects the guest query isForceInline on EspressoResolvedJavaMethod, declared to return a
 * boolean, to its host implementation. invoke unpacks the one StaticObject argument, fetches the
 * EspressoContext and hands both to
 * Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.isForceInline.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_isForceInline__L extends JavaSubstitution {

    /**
     * The filter is LanguageFilter.AlwaysValid.INSTANCE, unlike the libs substitutions that use
     * EspressoLibsFilter.
     */
    private static final Factory FACTORY = new Factory("isForceInline", "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;", "Z", new String[] { "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;" }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_isForceInline__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_isForceInline__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // split goes through FACTORY.create() instead of returning this, so the caller gets
        // another object.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] boxedArguments) {
        StaticObject methodHolder = (StaticObject) boxedArguments[0];
        EspressoContext context = getContext();
        // Whatever the helper returns is handed back as invoke's Object result.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.isForceInline(methodHolder, context);
    }
}
