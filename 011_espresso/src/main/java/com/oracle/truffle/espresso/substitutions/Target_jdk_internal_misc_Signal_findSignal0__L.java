/*
 * Maps findSignal0, which takes a String and returns int (I), onto
 * Target_jdk_internal_misc_Signal.findSignal0. That helper receives the name and the Meta of the
 * current context.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_jdk_internal_misc_Signal_findSignal0__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("findSignal0", "Target_jdk_internal_misc_Signal", "I", new String[]{"Ljava/lang/String;" }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_misc_Signal_findSignal0__L();
        }
    }


    private Target_jdk_internal_misc_Signal_findSignal0__L() {

    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // The name comes through as a StaticObject rather than a host String, and is passed on
        // without conversion.
        StaticObject name = (StaticObject) args[0];
        EspressoContext ctx = getContext();

        // Only the Meta is taken from the context.
        return Target_jdk_internal_misc_Signal.findSignal0(name, ctx.getMeta());
    }

}
