/*
 * Exposes CDS.getRandomSeedForDumping, which takes no arguments and returns a long, by forwarding
 * straight to Target_jdk_internal_misc_CDS.getRandomSeedForDumping. The argument array is ignored
 * and no context is consulted.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_jdk_internal_misc_CDS_getRandomSeedForDumping__ extends JavaSubstitution {

    /**
     * The parameter array is empty and the return descriptor is J, so the long from the target is
     * boxed when invoke returns it as Object.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "getRandomSeedForDumping",
                    "Ljdk/internal/misc/CDS;",
                    "J",
                    new String[0],
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_misc_CDS_getRandomSeedForDumping__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_misc_CDS_getRandomSeedForDumping__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Each call to split builds a separate instance through the factory.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        return Target_jdk_internal_misc_CDS.getRandomSeedForDumping();
    }
}
