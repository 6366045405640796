/*
 * Answers CDS.isDumpingClassList0 with the boolean from
 * Target_jdk_internal_misc_CDS.isDumpingClassList0. There are no parameters, so the argument array
 * goes unread and no context is fetched.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_jdk_internal_misc_CDS_isDumpingClassList0__ extends JavaSubstitution {

    /**
     * The empty parameter list and Z return mean invoke reads nothing and returns a boxed boolean.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "isDumpingClassList0",
                    "Ljdk/internal/misc/CDS;",
                    "Z",
                    new String[0],
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_misc_CDS_isDumpingClassList0__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_misc_CDS_isDumpingClassList0__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Every split produces a fresh instance through the shared factory.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        return Target_jdk_internal_misc_CDS.isDumpingClassList0();
    }
}
