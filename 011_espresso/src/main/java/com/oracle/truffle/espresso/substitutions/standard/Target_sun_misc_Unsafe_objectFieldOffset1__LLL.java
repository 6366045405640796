/*
 * Maps guest calls to objectFieldOffset1 on sun.misc.Unsafe, named via Unsafe11, onto
 * Target_sun_misc_Unsafe.objectFieldOffset1. FACTORY declares a Class and a String after the
 * receiver, and a J return. invoke reads the class from args[1] and the field name from args[2],
 * passes them with the Meta and the language, and returns the helper's result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_objectFieldOffset1__LLL extends JavaSubstitution {
    private static final Factory FACTORY = new Factory(Target_sun_misc_Unsafe.Unsafe11.INSTANCE.getMethodNames("objectFieldOffset1"), Target_sun_misc_Unsafe.Unsafe11.INSTANCE.substitutionClassNames(), "J", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Class;", "Ljava/lang/String;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_objectFieldOffset1__LLL::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_objectFieldOffset1__LLL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }
    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        StaticObject clazz = (StaticObject) args[1];
        StaticObject fieldName = (StaticObject) args[2];
        EspressoContext context = getContext();
        // The argument order differs from defineAnonymousClass: here the Meta comes before
        // getLanguage(), matching this helper's parameter list.
        return Target_sun_misc_Unsafe.objectFieldOffset1(self, clazz, fieldName, context.getMeta(), getLanguage());
    }
}
