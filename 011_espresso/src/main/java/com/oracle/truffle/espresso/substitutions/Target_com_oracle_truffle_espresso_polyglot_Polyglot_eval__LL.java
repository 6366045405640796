/*
 * Routes the guest call eval(String, String) returning Object to a host implementation. The nested
 * Factory records the method name, holder name, return descriptor and parameter descriptors, and
 * its create() builds the substitution. invoke unpacks the two argument slots and passes them,
 * with the current context's Meta, to the static eval on the Polyglot target class, whose result
 * is returned as is.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Polyglot_eval__LL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("eval", "Target_com_oracle_truffle_espresso_polyglot_Polyglot", "Ljava/lang/Object;", new String[] {"Ljava/lang/String;","Ljava/lang/String;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Polyglot_eval__LL();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Polyglot_eval__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        // A split copy comes from a fresh Factory, so it is a new instance built exactly as the
        // first one was.
        return new Target_com_oracle_truffle_espresso_polyglot_Polyglot_eval__LL.Factory().create();
    }

    @Override
    public final Object invoke(final Object[] arguments) {
        // Slots follow the parameter order of the descriptor array above; a slot that is not a
        // StaticObject makes the cast throw ClassCastException.
        StaticObject arg0 = (StaticObject) arguments[0];
        StaticObject arg1 = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_polyglot_Polyglot.eval(arg0,arg1,context.getMeta());
    }
}
