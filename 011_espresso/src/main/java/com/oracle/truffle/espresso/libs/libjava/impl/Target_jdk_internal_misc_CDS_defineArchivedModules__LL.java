/*
 * Maps CDS.defineArchivedModules, which takes two Object arguments and returns void, onto
 * Target_jdk_internal_misc_CDS.defineArchivedModules. invoke casts both arguments to StaticObject
 * in order, platform loader first and system loader second, and returns StaticObject.NULL once the
 * call completes.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_jdk_internal_misc_CDS_defineArchivedModules__LL extends JavaSubstitution {

    /**
     * Both parameters are declared as Object, so nothing narrower than StaticObject is checked
     * before delegation.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "defineArchivedModules",
                    "Ljdk/internal/misc/CDS;",
                    "V",
                    new String[]{"Ljava/lang/Object;", "Ljava/lang/Object;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_misc_CDS_defineArchivedModules__LL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_misc_CDS_defineArchivedModules__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Order matters here: index 0 goes to the target as the platform loader and index 1 as the
        // system loader.
        StaticObject platformLoader = (StaticObject) arguments[0];
        StaticObject systemLoader = (StaticObject) arguments[1];
        Target_jdk_internal_misc_CDS.defineArchivedModules(platformLoader, systemLoader);
        // This is returned for the void signature; the call yields no value.
        return StaticObject.NULL;
    }
}
