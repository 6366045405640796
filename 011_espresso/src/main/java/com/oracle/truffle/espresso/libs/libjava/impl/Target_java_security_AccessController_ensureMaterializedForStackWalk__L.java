/*
 * Adapts AccessController.ensureMaterializedForStackWalk, a static void method whose only
 * parameter is declared as Object. invoke passes that object straight to
 * Target_java_security_AccessController.ensureMaterializedForStackWalk and returns the guest null.
 * This adapter does not request the EspressoContext.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_security_AccessController_ensureMaterializedForStackWalk__L extends JavaSubstitution {
    public Target_java_security_AccessController_ensureMaterializedForStackWalk__L() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // The variable is called context, but it is the guest Object argument at index 0, not an
        // EspressoContext.
        StaticObject context = (StaticObject) arguments[0];
        Target_java_security_AccessController.ensureMaterializedForStackWalk(context);
        return StaticObject.NULL;
    }

    /**
     * Each split gets another adapter from FACTORY, so the copies share only the static
     * descriptor.
     */
    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    private static final Factory FACTORY = new Factory("ensureMaterializedForStackWalk", "Ljava/security/AccessController;", "V", new String[]{"Ljava/lang/Object;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_security_AccessController_ensureMaterializedForStackWalk__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }
}
