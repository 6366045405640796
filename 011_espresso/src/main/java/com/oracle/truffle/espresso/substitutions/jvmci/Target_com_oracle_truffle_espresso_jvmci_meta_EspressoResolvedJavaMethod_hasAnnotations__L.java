/*
 * Binds hasAnnotations of EspressoResolvedJavaMethod, whose descriptor Z means a boolean result,
 * to the static hasAnnotations on
 * Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod. FACTORY holds the name
 * and descriptors and is exposed through getFactory. invoke unpacks the receiver and forwards it
 * together with the current context.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * The getter value must keep naming getFactory, because the annotation refers to that method by
 * its string name.
 */
@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_hasAnnotations__L extends JavaSubstitution {

    private static final Factory FACTORY = new Factory("hasAnnotations",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedJavaMethod;",
                    "Z", new String[]{
                            "Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"
                    }, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_hasAnnotations__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod_hasAnnotations__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // A receiver that is not a StaticObject fails here with ClassCastException, before the
        // target runs.
        StaticObject arg0 = (StaticObject) args[0];
        EspressoContext context = getContext();
        // A primitive boolean from the target comes back boxed as Boolean through the Object
        // return.
        Object result = Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedJavaMethod.hasAnnotations(arg0, context);
        return result;
    }
}
