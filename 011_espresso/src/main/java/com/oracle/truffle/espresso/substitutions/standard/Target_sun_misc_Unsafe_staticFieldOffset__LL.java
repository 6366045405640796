/*
 * Binds the guest staticFieldOffset method, which takes an Unsafe receiver and a reflect Field and
 * returns long, to Target_sun_misc_Unsafe.staticFieldOffset, named through the SharedUnsafeAppend0
 * instance. invoke passes both references on with the context's Meta and the language, and returns
 * the delegate's value.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_staticFieldOffset__LL extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("staticFieldOffset"),
                    Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames(), "J",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/reflect/Field;"}, true, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0, null, Target_sun_misc_Unsafe_staticFieldOffset__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_staticFieldOffset__LL() {
        super(FACTORY);
    }

    /**
     * Produces a fresh instance from the shared factory, not a copy of this one.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @SuppressWarnings("unused")
    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject self = (StaticObject) arguments[0];
        StaticObject f = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        // Besides Meta, this delegate also takes the language object; the value it returns is
        // handed back unchanged as the long result.
        return Target_sun_misc_Unsafe.staticFieldOffset(self, f, context.getMeta(), getLanguage());
    }
}
