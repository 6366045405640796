/*
 * Binds the one-argument guest closeScope0(MemorySessionImpl), which returns boolean, to the
 * static host method Target_jdk_internal_misc_ScopedMemoryAccess.closeScope0. invoke casts the
 * session argument, fetches the current EspressoContext and forwards both, returning the host
 * boolean boxed as an Object.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_internal_misc_ScopedMemoryAccess_closeScope0__L
                extends JavaSubstitution {
    /**
     * This differs from the two-argument closeScope0 only by its descriptor: it returns Z and
     * takes a single MemorySessionImpl parameter, so lookup has to match the full signature.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory("closeScope0",
                    "Ljdk/internal/misc/ScopedMemoryAccess;", "Z", new String[]{"Ljdk/internal/foreign/MemorySessionImpl;"},
                    false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_jdk_internal_misc_ScopedMemoryAccess_closeScope0__L::new);

    /**
     * @return the {@link Factory} to create substitution nodes for this substitution.
     */
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_misc_ScopedMemoryAccess_closeScope0__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject session = (StaticObject) args[0];
        // The context is looked up on every call rather than stored, so instances hold no context
        // state.
        EspressoContext context = getContext();
        return Target_jdk_internal_misc_ScopedMemoryAccess.closeScope0(session, context);
    }
}
