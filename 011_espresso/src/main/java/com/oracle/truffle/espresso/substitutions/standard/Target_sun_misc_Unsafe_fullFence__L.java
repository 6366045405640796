/*
 * Binds the no-argument guest method fullFence on sun.misc.Unsafe to the host helper
 * Target_sun_misc_Unsafe.fullFence. Unlike the SharedUnsafeAppend0-based entries, FACTORY here
 * takes its method names and class names from SharedUnsafe. invoke casts only the receiver, passes
 * the context's Meta, and returns StaticObject.NULL for the V return type.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_fullFence__L extends JavaSubstitution {
    /**
     * The parameter list holds only the receiver descriptor, so args[0] is the single element
     * invoke reads.
     */
    private static final Factory FACTORY = new Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("fullFence"), Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "V", new String[]{"Lsun/misc/Unsafe;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_fullFence__L::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_fullFence__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.fullFence(self, context.getMeta());
        return StaticObject.NULL;
    }
}
