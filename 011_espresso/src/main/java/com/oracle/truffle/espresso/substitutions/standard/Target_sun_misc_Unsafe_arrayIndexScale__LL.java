/*
 * Replaces the guest arrayIndexScale call, using method names from SharedUnsafeAppend0. It takes
 * the receiver and the Class argument from the array and forwards them, with the current Meta, to
 * the static Target_sun_misc_Unsafe.arrayIndexScale. The descriptor declares an int result, and
 * the value is returned as given.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_arrayIndexScale__LL extends JavaSubstitution {

    /**
     * Same shape as arrayBaseOffset: an int return (I), the Unsafe receiver, then a
     * java.lang.Class.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("arrayIndexScale"),
                    Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames(),
                    "I",
                    new String[]{
                                    "Lsun/misc/Unsafe;",
                                    "Ljava/lang/Class;"
                    },
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_sun_misc_Unsafe_arrayIndexScale__LL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_arrayIndexScale__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Splitting produces a new substitution from FACTORY; the class keeps no per-instance
        // node.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        final StaticObject arg0 = (StaticObject) arguments[0];
        // A non-StaticObject at index 1 throws ClassCastException before the static call.
        final StaticObject arg1 = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        // Meta is taken from the context fetched on this call.
        return Target_sun_misc_Unsafe.arrayIndexScale(arg0, arg1, context.getMeta());
    }
}
