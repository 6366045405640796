/*
 * Routes raise, which takes a Signal and returns void (V), to
 * Target_jdk_internal_misc_Signal.raise together with the context's Meta.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

public final class Target_jdk_internal_misc_Signal_raise__L extends JavaSubstitution {

    @Collect(Substitution.class)
    public static final class Factory extends JavaSubstitution.Factory {

        public Factory() {
            super("raise", "Target_jdk_internal_misc_Signal", "V", new String[]{"Ljdk/internal/misc/Signal;" }, false);
        }

        @Override
        public final JavaSubstitution create() {
            return new Target_jdk_internal_misc_Signal_raise__L();
        }
    }


    private Target_jdk_internal_misc_Signal_raise__L() {

    }

    @Override
    public final JavaSubstitution split() {
        return new Factory().create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject signal = (StaticObject) args[0];
        EspressoContext ctx = getContext();

        // The call is made for its effect only. Nothing here catches, so anything it throws passes
        // straight out of invoke.
        Target_jdk_internal_misc_Signal.raise(signal, ctx.getMeta());
        // A void substitution still returns an Object, here StaticObject.NULL.
        return StaticObject.NULL;
    }

}
