/*
 * Registers the java library with the Libs collection and builds its Lib from the substitution
 * factories gathered by LibJavaCollector.
 */
package com.oracle.truffle.espresso.libs.libjava;

import com.oracle.truffle.espresso.libs.Lib;
import com.oracle.truffle.espresso.libs.Libs;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;

@Collect(Libs.class)
public final class LibJava implements Lib.Factory {
    @Override
    public String name() {
        return "java";
    }

    @Override
    public Lib create(EspressoContext ctx) {
        // Each call creates a new Lib for the given context, labelled "java" through name().
        return new Lib(ctx, LibJavaCollector.getInstances(JavaSubstitution.Factory.class), name());
    }
}
