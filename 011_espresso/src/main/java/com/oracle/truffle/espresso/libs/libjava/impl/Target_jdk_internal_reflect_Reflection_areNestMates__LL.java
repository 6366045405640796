/*
 * Bridges Reflection.areNestMates(Class, Class) to
 * Target_jdk_internal_reflect_Reflection.areNestMates. invoke reads the two class mirrors in
 * declared order, from and then to, and takes the VM from the current context. It returns the
 * boolean result boxed.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_jdk_internal_reflect_Reflection_areNestMates__LL extends JavaSubstitution {

    /**
     * The two Class parameters line up with arguments[0] and arguments[1] in invoke, and the Z
     * return is boxed on the way out.
     */
    private static final JavaSubstitution.Factory FACTORY = new JavaSubstitution.Factory(
                    "areNestMates",
                    "Ljdk/internal/reflect/Reflection;",
                    "Z",
                    new String[]{"Ljava/lang/Class;", "Ljava/lang/Class;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_jdk_internal_reflect_Reflection_areNestMates__LL::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }

    public Target_jdk_internal_reflect_Reflection_areNestMates__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Argument order is kept: index 0 becomes from and index 1 becomes to, and swapping them
        // changes which class the target receives first.
        StaticObject from = (StaticObject) arguments[0];
        StaticObject to = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        // Only the VM is drawn from the context, and the context itself is not passed on.
        return Target_jdk_internal_reflect_Reflection.areNestMates(from, to, context.getVM());
    }
}
