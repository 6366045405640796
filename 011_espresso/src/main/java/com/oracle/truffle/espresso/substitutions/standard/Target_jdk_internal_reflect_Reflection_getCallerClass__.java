/*
 * Describes a substitution for Reflection.getCallerClass, which takes no parameters and returns a
 * java.lang.Class, under LanguageFilter.AlwaysValid. Unlike the module substitutions, it keeps no
 * child node or specialization state. invoke fetches the context on each call and passes its Meta
 * and this substitution to the static Target_jdk_internal_reflect_Reflection.getCallerClass.
 */
package com.oracle.truffle.espresso.substitutions.standard;

import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;
import com.oracle.truffle.espresso.substitutions.Substitution;

@Collect(value = Substitution.class, getter = "getFactory")
public final class Target_jdk_internal_reflect_Reflection_getCallerClass__ extends JavaSubstitution {
    private static final JavaSubstitution.Factory FACTORY = new Factory(
                    "getCallerClass",
                    "Ljdk/internal/reflect/Reflection;",
                    "Ljava/lang/Class;",
                    new String[]{},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_reflect_Reflection_getCallerClass__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_reflect_Reflection_getCallerClass__() {
        // Nothing is built besides the base state, because invoke delegates straight to a static
        // method.
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        EspressoContext context = getContext();
        // This substitution is passed along as the node from which getCallerClass starts its
        // lookup.
        return Target_jdk_internal_reflect_Reflection.getCallerClass(context.getMeta(), this);
    }
}
