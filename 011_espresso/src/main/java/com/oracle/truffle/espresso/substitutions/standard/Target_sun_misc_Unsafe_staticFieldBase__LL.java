/*
 * Connects the guest staticFieldBase method, which has an Unsafe receiver, a reflect Field
 * parameter and an Object result, to Target_sun_misc_Unsafe.staticFieldBase, with names from the
 * SharedUnsafeAppend0 instance. invoke takes both references from the argument array, passes them
 * with the context's Meta, and returns what the delegate yields.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_staticFieldBase__LL extends JavaSubstitution {
    /**
     * The Object result descriptor means the value invoke returns is a guest reference rather than
     * a primitive.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory(Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.getMethodNames("staticFieldBase"),
                    Target_sun_misc_Unsafe.SharedUnsafeAppend0.INSTANCE.substitutionClassNames(), "Ljava/lang/Object;",
                    new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/reflect/Field;"}, true, LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0, null, Target_sun_misc_Unsafe_staticFieldBase__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_staticFieldBase__LL() {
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
        // The Field object is read from slot 1 with no check beyond the cast to StaticObject.
        StaticObject f = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        return Target_sun_misc_Unsafe.staticFieldBase(self, f, context.getMeta());
    }
}
