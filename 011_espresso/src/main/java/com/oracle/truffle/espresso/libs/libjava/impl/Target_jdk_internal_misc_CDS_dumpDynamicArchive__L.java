/*
 * Routes CDS.dumpDynamicArchive(String) to Target_jdk_internal_misc_CDS.dumpDynamicArchive,
 * passing the archive name as the guest object it arrives as. No context, VM or Meta is fetched,
 * so the target receives only that one argument. StaticObject.NULL is returned for the void
 * signature.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_jdk_internal_misc_CDS_dumpDynamicArchive__L extends JavaSubstitution {

    /**
     * The descriptor lists a single String parameter, which matches the single read of
     * arguments[0] in invoke.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "dumpDynamicArchive",
                    "Ljdk/internal/misc/CDS;",
                    "V",
                    new String[]{"Ljava/lang/String;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_misc_CDS_dumpDynamicArchive__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_misc_CDS_dumpDynamicArchive__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // split hands back a new instance built from the shared factory.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject archiveName = (StaticObject) arguments[0];
        Target_jdk_internal_misc_CDS.dumpDynamicArchive(archiveName);
        return StaticObject.NULL;
    }
}
