/*
 * Routes guest calls to EspressoResolvedInstanceType.getMirror0, which yields a java.lang.Class,
 * into a static host implementation. The Collect annotation finds the shared FACTORY through
 * getFactory, and each instance forwards its receiver plus the current EspressoContext.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_getMirror0__L extends JavaSubstitution {
    /**
     * Describes the guest method by name, declaring type descriptor, return descriptor and
     * parameter list; the one parameter here is the receiver itself.
     */
    private static final Factory FACTORY = new Factory("getMirror0",
                "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedInstanceType;",
                "Ljava/lang/Class;",
                new String[]{"Lcom/oracle/truffle/espresso/runtime/staticobject/StaticObject;"},
                true,
                LanguageFilter.AlwaysValid.INSTANCE,
                (byte) 0,
                null,
                Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_getMirror0__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType_getMirror0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Each split is built by the shared factory, which holds this class's constructor
        // reference as its last argument.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Slot zero carries the receiver; a value that is not a StaticObject fails here with
        // ClassCastException.
        StaticObject receiver = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedInstanceType.getMirror0(receiver, context);
    }
}
