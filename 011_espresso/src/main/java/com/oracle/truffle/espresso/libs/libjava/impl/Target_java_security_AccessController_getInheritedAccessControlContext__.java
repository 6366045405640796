/*
 * Adapts the static, no-argument guest method AccessController.getInheritedAccessControlContext.
 * invoke reads nothing from the argument array. It fetches the current EspressoContext and returns
 * the result of Target_java_security_AccessController.getInheritedAccessControlContext unchanged.
 * FACTORY declares an AccessControlContext return type.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_security_AccessController_getInheritedAccessControlContext__ extends JavaSubstitution {
    public Target_java_security_AccessController_getInheritedAccessControlContext__() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The guest passes no values, so the context is the only input the target receives.
        EspressoContext context = getContext();
        return Target_java_security_AccessController.getInheritedAccessControlContext(context);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    private static final Factory FACTORY = new Factory("getInheritedAccessControlContext", "Ljava/security/AccessController;", "Ljava/security/AccessControlContext;", new String[0], false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_security_AccessController_getInheritedAccessControlContext__::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }
}
