/*
 * Replaces the no-argument static guest method VM.initialize with a call to
 * Target_sun_misc_VM.initialize. Because the method is void, it answers the guest with
 * StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_VM_initialize__ extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY;

    static {
        // The empty parameter array and the "V" descriptor describe a method with no arguments and
        // no result. The flag is false, as in the other static VM substitution.
        FACTORY = new JavaSubstitution.Factory(
                        Target_sun_misc_VM.SharedVM.INSTANCE.getMethodNames("initialize"),
                        Target_sun_misc_VM.SharedVM.INSTANCE.substitutionClassNames(),
                        "V",
                        new String[]{},
                        false,
                        LanguageFilter.AlwaysValid.INSTANCE,
                        (byte) 0,
                        null,
                        Target_sun_misc_VM_initialize__::new);
    }

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_VM_initialize__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // split hands out a fresh instance built from the shared FACTORY rather than returning
        // this one.
        return FACTORY.create();
    }

    /**
     * <h3>void VM.initialize()</h3>
     */
    @Override
    public final Object invoke(Object[] args) {
        // args is ignored entirely because the guest method takes no parameters.
        Target_sun_misc_VM.initialize();
        return StaticObject.NULL;
    }
}
