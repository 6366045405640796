/*
 * Routes guest calls to ensureClassInitialized on sun.misc.Unsafe to the host helper of the same
 * name. FACTORY holds the names and descriptors used to match the guest method. invoke casts the
 * receiver and the Class argument and passes them with the context's Meta. Because the
 * descriptor's return type is V, it hands back StaticObject.NULL.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_ensureClassInitialized__LL extends JavaSubstitution {
    private static final Factory FACTORY = new Factory(Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("ensureClassInitialized"), Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames(), "V", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Class;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_ensureClassInitialized__LL::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_ensureClassInitialized__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        StaticObject a1 = (StaticObject) args[1];
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.ensureClassInitialized(self, a1, context.getMeta());
        return StaticObject.NULL;
    }
}
