/*
 * Bridges guest calls to defineAnonymousClass on sun.misc.Unsafe into the host helper
 * Target_sun_misc_Unsafe.defineAnonymousClass. The static FACTORY records the guest method names
 * and JVM type descriptors, and getFactory exposes it for the @Collect registration. invoke
 * unpacks the positional guest arguments, adds the language and the Meta, and returns the helper's
 * result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_defineAnonymousClass__LLLL extends JavaSubstitution {
    /**
     * The descriptor list starts with the receiver type, so its four entries line up with args[0]
     * through args[3] in invoke. The return descriptor is Ljava/lang/Class;, and the method names
     * and class names come from SharedUnsafeAppend0.
     */
    private static final Factory FACTORY = new Factory(Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("defineAnonymousClass"), Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames(), "Ljava/lang/Class;", new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Class;", "[B", "[Ljava/lang/Object;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_sun_misc_Unsafe_defineAnonymousClass__LLLL::new);
    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_defineAnonymousClass__LLLL() {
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
        StaticObject a2 = (StaticObject) args[2];
        StaticObject a3 = (StaticObject) args[3];
        EspressoContext context = getContext();
        return Target_sun_misc_Unsafe.defineAnonymousClass(self, a1, a2, a3, getLanguage(), context.getMeta());
    }
}
