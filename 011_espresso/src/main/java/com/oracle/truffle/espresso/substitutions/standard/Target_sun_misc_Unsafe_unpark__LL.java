/*
 * Routes the guest call Unsafe.unpark(Object) to Target_sun_misc_Unsafe.unpark and adds the
 * context's Meta, which the helper takes as a third argument. FACTORY is built once in the static
 * initializer and describes the void signature. The constructor, getFactory and split all reuse
 * it, so every instance carries the same registration.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(getter = "getFactory", value = Substitution.class)
public final class Target_sun_misc_Unsafe_unpark__LL extends JavaSubstitution {

    private static final JavaSubstitution.Factory FACTORY;

    static {
        // "V" is the void return descriptor. The parameter list holds the Unsafe receiver first
        // and the Object thread second, matching args[0] and args[1] in invoke.
        FACTORY = new JavaSubstitution.Factory(
                        Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.getMethodNames("unpark"),
                        Target_sun_misc_Unsafe.SharedUnsafe.INSTANCE.substitutionClassNames(),
                        "V",
                        new String[]{"Lsun/misc/Unsafe;", "Ljava/lang/Object;"},
                        true,
                        LanguageFilter.AlwaysValid.INSTANCE,
                        (byte) 0,
                        null,
                        Target_sun_misc_Unsafe_unpark__LL::new);
    }

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_sun_misc_Unsafe_unpark__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    /**
     * <h3>void Unsafe.unpark(Object thread)</h3>
     */
    @Override
    public final Object invoke(Object[] args) {
        StaticObject self = (StaticObject) args[0];
        StaticObject thread = (StaticObject) args[1];
        EspressoContext context = getContext();
        Target_sun_misc_Unsafe.unpark(self, thread, context.getMeta());
        // The helper returns nothing, so the guest's void result is reported as StaticObject.NULL.
        return StaticObject.NULL;
    }
}
