/*
 * Routes the guest call importObject(String) returning Object to a host implementation. The
 * Factory records the name and descriptors, and create() builds the substitution. invoke reads the
 * single argument slot, fetches the current context and returns whatever the static importObject
 * on the Polyglot target class yields for that name and the context's Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Polyglot_importObject__L extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("importObject", "Target_com_oracle_truffle_espresso_polyglot_Polyglot", "Ljava/lang/Object;", new String[] {"Ljava/lang/String;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Polyglot_importObject__L();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Polyglot_importObject__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Polyglot_importObject__L.Factory().create();
    }

    @Override
    public final Object invoke(final Object[] arguments) {
        // There is exactly one parameter, so only slot 0 is read; a non-StaticObject value there
        // throws ClassCastException.
        StaticObject arg0 = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_polyglot_Polyglot.importObject(arg0,context.getMeta());
    }
}
