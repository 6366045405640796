/*
 * Binds the guest Signal.handle(Signal, Signal$Handler), which returns a Signal$Handler, to the
 * host method Target_jdk_internal_misc_Signal.handle. invoke casts both arguments to StaticObject,
 * takes Meta from the current context, and returns whatever handler object the host method
 * produces.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_internal_misc_Signal_handle__LL
                extends JavaSubstitution {
    /**
     * The descriptor lists two parameters, Signal and Signal$Handler, and a Signal$Handler return,
     * so invoke passes the host result through unchanged rather than boxing it.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory("handle",
                    "Ljdk/internal/misc/Signal;", "Ljdk/internal/misc/Signal$Handler;",
                    new String[]{"Ljdk/internal/misc/Signal;", "Ljdk/internal/misc/Signal$Handler;"}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_jdk_internal_misc_Signal_handle__LL::new);

    /**
     * @return the {@link Factory} to create substitution nodes for this substitution.
     */
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_misc_Signal_handle__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject signal = (StaticObject) args[0];
        StaticObject handler = (StaticObject) args[1];
        EspressoContext context = getContext();
        // The argument order matters: the signal goes first and the handler second, matching the
        // parameter array declared in FACTORY.
        return Target_jdk_internal_misc_Signal.handle(signal, handler, context.getMeta());
    }
}
