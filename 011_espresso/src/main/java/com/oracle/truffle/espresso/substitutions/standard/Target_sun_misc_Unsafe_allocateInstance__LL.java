/*
 * Replaces the guest allocateInstance call on Unsafe. It unboxes the receiver and the Class
 * argument, then forwards them with the current context's Meta to the static
 * Target_sun_misc_Unsafe.allocateInstance. Whatever that call returns goes straight back to the
 * guest as the result.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_sun_misc_Unsafe_allocateInstance__LL extends JavaSubstitution {

    /**
     * Descriptor: returns a java.lang.Object and takes the Unsafe receiver plus a java.lang.Class.
     * Names and class names come from the shared SharedUnsafe instance.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("allocateInstance"),
                    Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
                    "Ljava/lang/Object;",
                    new String[]{
                                    "Lsun/misc/Unsafe;",
                                    "Ljava/lang/Class;"
                    },
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_sun_misc_Unsafe_allocateInstance__LL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_allocateInstance__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        // Splitting creates a new substitution; there is no per-instance node here, only the
        // shared FACTORY.
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Both arguments are cast to StaticObject; a non-StaticObject entry would throw
        // ClassCastException before any allocation.
        final StaticObject arg0 = (StaticObject) arguments[0];
        final StaticObject arg1 = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        // Meta is read from the context on each call rather than cached in a field.
        return Target_sun_misc_Unsafe.allocateInstance(arg0, arg1, context.getMeta());
    }
}
