/*
 * Links the guest method loadFence on sun.misc.Unsafe, named through SharedUnsafe, to the host
 * helper Target_sun_misc_Unsafe.loadFence. invoke takes only the receiver from args and passes the
 * current context's Meta. It returns StaticObject.NULL because the descriptor's return type is V.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_loadFence__L extends JavaSubstitution {
    private static final Factory FACTORY = new Factory(Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("loadFence"), Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(), "V", new String[]{"Lsun/misc/Unsafe;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_loadFence__L::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_loadFence__L() {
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
        Target_sun_misc_Unsafe.loadFence(self, context.getMeta());
        // StaticObject.NULL, not a Java null, is what this substitution hands back to the caller
        // for a void guest method.
        return StaticObject.NULL;
    }
}
