/*
 * Connects handle, which takes a Signal and a Signal$Handler and returns a Signal$Handler, to
 * Target_jdk_internal_misc_Signal.handle. The Meta of the current context is supplied as a third
 * argument.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_jdk_internal_misc_Signal_handle__LL extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("handle", "Target_jdk_internal_misc_Signal", "Ljdk/internal/misc/Signal$Handler;", new String[]{ "Ljdk/internal/misc/Signal;", "Ljdk/internal/misc/Signal$Handler;" }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_misc_Signal_handle__LL();
        }
    }


    private Target_jdk_internal_misc_Signal_handle__LL() {

    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Argument 0 is the signal and argument 1 the new handler, matching the descriptor order
        // given in the Factory.
        StaticObject signal = (StaticObject) args[0];
        StaticObject handler = (StaticObject) args[1];
        EspressoContext ctx = getContext();

        // Whatever handler object the helper returns is handed back unchanged.
        return Target_jdk_internal_misc_Signal.handle(signal, handler, ctx.getMeta());
    }

}
