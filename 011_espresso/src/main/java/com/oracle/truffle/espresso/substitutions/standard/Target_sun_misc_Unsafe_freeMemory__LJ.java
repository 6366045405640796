/*
 * Maps guest calls to freeMemory on sun.misc.Unsafe, which take a receiver and a long, onto the
 * host helper Target_sun_misc_Unsafe.freeMemory. invoke reads the arguments by position and passes
 * the Meta from the current context. It returns StaticObject.NULL because the descriptor's return
 * type is V.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_freeMemory__LJ extends JavaSubstitution {
    private static final Factory FACTORY = new Factory(Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("freeMemory"), Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames(), "V", new String[]{"Lsun/misc/Unsafe;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_freeMemory__LJ::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_freeMemory__LJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        // The long arrives boxed in the Object array, and the primitive cast unboxes it. It throws
        // ClassCastException if the element is not a Long, and NullPointerException if the element
        // is null.
        long a1 = (long) args[1];
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.freeMemory(self, a1, context.getMeta());
        return StaticObject.NULL;
    }
}
