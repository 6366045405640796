/*
 * Binds the guest method ScopedMemoryAccess.registerNatives, which is void and takes no
 * parameters, to its host substitution through a static Factory that @Collect exposes via
 * getFactory. invoke ignores the argument array, runs the empty host method and returns
 * StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_jdk_internal_misc_ScopedMemoryAccess_registerNatives__
                extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory("registerNatives",
                    "Ljdk/internal/misc/ScopedMemoryAccess;", "V", new String[0], false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_jdk_internal_misc_ScopedMemoryAccess_registerNatives__::new);

    /**
     * @return the {@link Factory} to create substitution nodes for this substitution.
     */
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_misc_ScopedMemoryAccess_registerNatives__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Each split asks FACTORY for a new instance instead of reusing this one.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        Target_jdk_internal_misc_ScopedMemoryAccess.registerNatives();
        // The invoke contract returns an Object even for void methods, so StaticObject.NULL is
        // returned in place of a value.
        return StaticObject.NULL;
    }
}
