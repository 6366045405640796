/*
 * Substitutes the two-argument form of an Unsafe getInt method, which takes the receiver and a
 * long offset, and passes both to a generated node. getFactory returns the static factory to the
 * collector named in the annotation.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_GetInt__LJ extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getInt"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "I",
                    new String[]{"Lsun/misc/Unsafe;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_sun_misc_Unsafe_GetInt__LJ::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetInt__LJ() {
        super(FACTORY);
    }

    @Node.Child private Target_sun_misc_Unsafe.GetInt node = Target_sun_misc_UnsafeFactory.GetIntNodeGen.create();

    @Override
    public final JavaSubstitution split() {
        // Returns a new substitution created by the factory rather than this instance.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // args[0] is the receiver. The (long) cast on args[1] throws unless it holds a Long.
        StaticObject self = (StaticObject) args[0];
        long offset = (long) args[1];
        return node.execute(self, offset);
    }

}
