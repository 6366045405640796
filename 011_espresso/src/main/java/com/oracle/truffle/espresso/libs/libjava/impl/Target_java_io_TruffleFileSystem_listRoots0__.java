/*
 * Hooks up the no-argument guest method listRoots0 of java/io/TruffleFileSystem, which returns a
 * File array according to its "[Ljava/io/File;" descriptor, to
 * Target_java_io_TruffleFileSystem.listRoots0. FACTORY carries the signature to LibJava through
 * the getFactory getter named by @Collect.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_listRoots0__ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "listRoots0",
                    "Ljava/io/TruffleFileSystem;",
                    "[Ljava/io/File;",
                    new String[] {},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_listRoots0__::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_listRoots0__() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * With no parameters the argument array goes unused, and the host method receives the
     * context's TruffleIO and the context.
     */
    @Override
    public Object invoke(Object[] arguments) {
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.listRoots0(ctx.getTruffleIO(), ctx);
    }
}
