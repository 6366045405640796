/*
 * Substitutes the two-argument form of an Unsafe getFloat method, which takes the receiver and a
 * long offset, and delegates the read to a generated node. getFactory returns the static factory
 * to the collector named in the annotation.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_GetFloat__LJ extends JavaSubstitution {

    /**
     * Return descriptor F is float, and the parameters are only Unsafe and J (long), which
     * separates this form from the base-object one of the same name.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getFloat"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "F",
                    new String[]{"Lsun/misc/Unsafe;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_sun_misc_Unsafe_GetFloat__LJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetFloat__LJ() {
        super(FACTORY);
    }

    @Node.Child private Target_sun_misc_Unsafe.GetFloat node = Target_sun_misc_UnsafeFactory.GetFloatNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        // Produces a new substitution from the shared factory instead of returning this instance.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[1] must hold a Long, or the (long) cast throws.
        StaticObject self = (StaticObject) args[0];
        long offset = (long) args[1];
        return node.execute(self, offset);
    }

}
