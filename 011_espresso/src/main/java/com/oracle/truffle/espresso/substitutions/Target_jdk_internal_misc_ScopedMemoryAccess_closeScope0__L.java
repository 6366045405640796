/*
 * Routes closeScope0, which takes a MemorySessionImpl and returns boolean (Z), to the static
 * Target_jdk_internal_misc_ScopedMemoryAccess.closeScope0. The session is passed along with the
 * current EspressoContext.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_jdk_internal_misc_ScopedMemoryAccess_closeScope0__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("closeScope0", "Target_jdk_internal_misc_ScopedMemoryAccess", "Z", new String[]{"Ljdk/internal/foreign/MemorySessionImpl;" }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_misc_ScopedMemoryAccess_closeScope0__L();
        }
    }


    private Target_jdk_internal_misc_ScopedMemoryAccess_closeScope0__L() {

    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject session = (StaticObject) args[0];
        // The context is fetched on every call rather than stored, and is handed to the static
        // helper together with the session.
        EspressoContext ctx = getContext();

        // The helper's result is returned as is, as the boolean answer.
        return Target_jdk_internal_misc_ScopedMemoryAccess.closeScope0(session, ctx);
    }

}
