/*
 * Registers findArrayClass for EspressoResolvedArrayType as a JavaSubstitution and drives it. The
 * static factory carries the method name, the declaring type, the Class return type, the (Class,
 * int) parameter descriptors and a constructor reference. invoke turns the Object[] argument array
 * into typed values, adds the context and calls the static implementation.
 */
package com.oracle.truffle.espresso.substitutions.jvmci;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedArrayType_findArrayClass__LI extends JavaSubstitution {

    /**
     * These descriptors must match the static method's signature: a Class mirror then an int,
     * returning a Class.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "findArrayClass",
                    "Lcom/oracle/truffle/espresso/jvmci/meta/EspressoResolvedArrayType;",
                    "Ljava/lang/Class;",
                    new String[]{
                                    "Ljava/lang/Class;",
                                    "I",
                    },
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedArrayType_findArrayClass__LI::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedArrayType_findArrayClass__LI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns a new factory-built instance, so split copies are separate objects.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject base = (StaticObject) args[0];
        // args[1] must hold a boxed Integer; the cast unboxes it, so null throws
        // NullPointerException and any other type throws ClassCastException.
        int dimensionsDelta = (int) args[1];
        EspressoContext context = getContext();
        // The positive-delta check happens in the callee, so zero or negative values pass through
        // here unchanged.
        return Target_com_oracle_truffle_espresso_jvmci_meta_EspressoResolvedArrayType.findArrayClass(base, dimensionsDelta, context);
    }
}
