/*
 * Routes the guest call exportObject(String, Object) to a host implementation. The Factory
 * describes the method with a void return descriptor "V", and create() builds the substitution.
 * invoke casts both argument slots to StaticObject and passes them to the static exportObject on
 * the Polyglot target class, together with the language from getLanguage() and the context's Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_Polyglot_exportObject__LL extends JavaSubstitution {
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {
        public Factory() {
            super("exportObject", "Target_com_oracle_truffle_espresso_polyglot_Polyglot", "V", new String[] {"Ljava/lang/String;","Ljava/lang/Object;"}, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_Polyglot_exportObject__LL();
        }
    }

    private Target_com_oracle_truffle_espresso_polyglot_Polyglot_exportObject__LL() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_Polyglot_exportObject__LL.Factory().create();
    }

    @Override
    public final Object invoke(final Object[] arguments) {
        StaticObject arg0 = (StaticObject) arguments[0];
        StaticObject arg1 = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        Target_com_oracle_truffle_espresso_polyglot_Polyglot.exportObject(arg0,arg1,getLanguage(),context.getMeta());
        // The guest method returns void, so the result handed back is the StaticObject.NULL
        // placeholder and not a value from exportObject.
        return StaticObject.NULL;
    }

}
