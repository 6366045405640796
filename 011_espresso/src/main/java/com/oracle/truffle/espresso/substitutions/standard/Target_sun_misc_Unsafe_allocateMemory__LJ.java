/*
 * Replaces the guest allocateMemory call, whose names come from SharedUnsafeAppend0 rather than
 * SharedUnsafe. It unboxes the receiver and a long, then calls the static
 * Target_sun_misc_Unsafe.allocateMemory with the context's Meta. The long that call returns is
 * handed back unchanged as the guest result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_allocateMemory__LJ extends JavaSubstitution {

    /**
     * J appears twice: the return type is a long, and the single argument after the receiver is a
     * long.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("allocateMemory"),
                    Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames(),
                    "J",
                    new String[]{
                                    "Lsun/misc/Unsafe;",
                                    "J"
                    },
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_sun_misc_Unsafe_allocateMemory__LJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_allocateMemory__LJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Returns a new substitution built by FACTORY; this class holds no child node to copy.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        final StaticObject arg0 = (StaticObject) arguments[0];
        // index 1 must be a boxed Long. Null throws NullPointerException, and another box type
        // throws ClassCastException.
        final long arg1 = ((Long) arguments[1]).longValue();
        EspressoContext context = getContext();
        // The context is fetched per call so that Meta matches the running context.
        return Target_sun_misc_Unsafe.allocateMemory(arg0, arg1, context.getMeta());
    }
}
