/*
 * Binds the guest Signal.findSignal0(String), which returns int, to the host method
 * Target_jdk_internal_misc_Signal.findSignal0. invoke casts the signal-name argument, takes Meta
 * from the current context and forwards both, returning the host int boxed as an Object.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_internal_misc_Signal_findSignal0__L
                extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory("findSignal0",
                    "Ljdk/internal/misc/Signal;", "I", new String[]{"Ljava/lang/String;"}, false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_jdk_internal_misc_Signal_findSignal0__L::new);

    /**
     * @return the {@link Factory} to create substitution nodes for this substitution.
     */
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_misc_Signal_findSignal0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject name = (StaticObject) args[0];
        EspressoContext context = getContext();
        // The host method receives only Meta rather than the whole context, and getContext is read
        // again on every call.
        return Target_jdk_internal_misc_Signal.findSignal0(name, context.getMeta());
    }
}
