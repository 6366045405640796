/*
 * Binds the guest shouldBeInitialized method, which takes an Unsafe receiver and a Class and
 * returns boolean, to Target_sun_misc_Unsafe.shouldBeInitialized. invoke reads the receiver and
 * class from the argument array and passes them with the context's Meta and this node. It returns
 * the delegate's result unchanged.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_shouldBeInitialized__LL extends JavaSubstitution {
    private static final Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("shouldBeInitialized"),
                    Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames(), "Z",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Class;"}, true, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0,
                    null, Target_sun_misc_Unsafe_shouldBeInitialized__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    /**
     * Hands the shared factory to the superclass; this no-argument constructor is also the target
     * of the factory's constructor reference.
     */
    public Target_sun_misc_Unsafe_shouldBeInitialized__LL() {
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
        // No null check is made here; whatever StaticObject sits in slot 1 goes straight to the
        // delegate.
        StaticObject c = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        return Target_sun_misc_Unsafe.shouldBeInitialized(self, c, context.getMeta(), this);
    }
}
