/*
 * Invocation adapter for the getForeignExceptionObject substitution on ForeignException. Factory
 * records the method's name, owning class, result and parameter descriptors, and a receiver flag.
 * invoke takes the receiver out of the argument array and calls the static implementation with the
 * context's Meta, whose backtrace field accessor does the actual read.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_com_oracle_truffle_espresso_polyglot_ForeignException_getForeignExceptionObject__L extends JavaSubstitution {
    @SuppressWarnings("unused")
    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            // One Object descriptor and an Object result; the true flag lines up with hasReceiver
            // = true on the target method, unlike the false used by the static Interop adapters.
            super("getForeignExceptionObject", "Target_com_oracle_truffle_espresso_polyglot_ForeignException", "Ljava/lang/Object;", new String[]{"Ljava/lang/Object;"}, true);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_com_oracle_truffle_espresso_polyglot_ForeignException_getForeignExceptionObject__L();
        }

    }

    private Target_com_oracle_truffle_espresso_polyglot_ForeignException_getForeignExceptionObject__L() {
    }

    @Override
    public final JavaSubstitution split() {
        return new Target_com_oracle_truffle_espresso_polyglot_ForeignException_getForeignExceptionObject__L.Factory().create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Because the target has a receiver, arguments[0] is the exception object itself.
        StaticObject self = (StaticObject) arguments[0];
        final EspressoContext context = getContext();
        return Target_com_oracle_truffle_espresso_polyglot_ForeignException.getForeignExceptionObject(self, context.getMeta());
    }

}
