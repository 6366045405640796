/*
 * Connects the guest pageSize method, found through the shared Unsafe naming instance, to a host
 * implementation in Target_sun_misc_Unsafe. The static factory holds the descriptors, an int
 * result and one Unsafe receiver, and builds instances on demand. invoke takes the receiver from
 * the argument array and hands it, with the context's Meta, to the delegate. The delegate's result
 * is returned unchanged.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

/**
 * The annotation names getFactory as the accessor through which this substitution's factory is
 * collected.
 */
@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_pageSize__L extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("pageSize"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "I",
                    new String[]{"Lsun/misc/Unsafe;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_sun_misc_Unsafe_pageSize__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_pageSize__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        return Target_sun_misc_Unsafe.pageSize(self, context.getMeta());
    }
}
