/*
 * Binds the guest Signal.raise(Signal), which is void, to the host method
 * Target_jdk_internal_misc_Signal.raise. invoke casts the single signal argument, takes Meta from
 * the current context, forwards both, and returns StaticObject.NULL as the void result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_internal_misc_Signal_raise__L
                extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory("raise",
                    "Ljdk/internal/misc/Signal;", "V", new String[]{"Ljdk/internal/misc/Signal;"}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_jdk_internal_misc_Signal_raise__L::new);

    /**
     * @return the {@link Factory} to create substitution nodes for this substitution.
     */
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_misc_Signal_raise__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject signal = (StaticObject) args[0];
        EspressoContext context = getContext();
        // The context is fetched on each call, so this instance keeps no reference to it between
        // invocations.
        Target_jdk_internal_misc_Signal.raise(signal, context.getMeta());
        // The invoke contract returns an Object even for void methods, so StaticObject.NULL is
        // returned after raise completes.
        return StaticObject.NULL;
    }
}
