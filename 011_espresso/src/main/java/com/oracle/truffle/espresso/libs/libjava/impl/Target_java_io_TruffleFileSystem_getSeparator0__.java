/*
 * Forwards getSeparator0, a no-argument guest method on java/io/TruffleFileSystem that returns a
 * char, to Target_java_io_TruffleFileSystem.getSeparator0. The static FACTORY is the single
 * description used by getFactory, the constructor and split, and @Collect registers it with
 * LibJava.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_io_TruffleFileSystem_getSeparator0__ extends JavaSubstitution {

    private static final Factory FACTORY = new Factory(
                    "getSeparator0",
                    "Ljava/io/TruffleFileSystem;",
                    "C",
                    new String[] {},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_io_TruffleFileSystem_getSeparator0__::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_io_TruffleFileSystem_getSeparator0__() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] arguments) {
        // Only the context's TruffleIO reaches the host method; the empty argument array is left
        // untouched.
        EspressoContext ctx = getContext();
        return Target_java_io_TruffleFileSystem.getSeparator0(ctx.getTruffleIO());
    }
}
