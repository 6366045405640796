/*
 * Names the library nio and, on each create call, builds a new Lib for the given context from the
 * substitution factories that LibNioCollector lists.
 */
package com.oracle.truffle.espresso.libs.libnio;

import com.oracle.truffle.espresso.libs.Lib;
import com.oracle.truffle.espresso.libs.Libs;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;

@Collect(Libs.class)
public final class LibNio implements Lib.Factory {
    @Override
    public String name() {
        return "nio";
    }

    @Override
    public Lib create(EspressoContext ctx) {
        // The name from name() is reused here, so the Lib carries the same name.
        return new Lib(ctx, LibNioCollector.getInstances(JavaSubstitution.Factory.class), name());
    }
}
