/*
 * Routes the guest getShort overload that takes only an Unsafe receiver and a long to a node
 * returning a short, with no base object. Calls come only through the boxed argument array,
 * because invokeInlined is not overridden.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_GetShort__LJ extends JavaSubstitution {
    /**
     * The descriptors are S and (Unsafe, J). The byte argument here is 0, where the variants
     * taking a base object pass 2.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("getShort"), Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "S", new String[]{"Lsun/misc/Unsafe;", "J"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_GetShort__LJ::new);

    @Node.Child
    private Target_sun_misc_Unsafe.GetShort node = Target_sun_misc_UnsafeFactory.GetShortNodeGen.create();

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_GetShort__LJ() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] __args) {
        StaticObject self = (StaticObject) __args[0];
        // With no base object, the long is the second element. It must be a non-null Long, or the
        // cast throws.
        long parameter1 = (long) __args[1];
        return node.execute(self, parameter1);
    }
}
