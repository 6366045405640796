/*
 * Adapts AccessController.getProtectionDomain, which takes a guest Class and returns a
 * ProtectionDomain. invoke casts the single argument and adds the current EspressoContext. It
 * calls Target_java_security_AccessController.getProtectionDomain and returns that value without
 * conversion.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_security_AccessController_getProtectionDomain__L extends JavaSubstitution {
    public Target_java_security_AccessController_getProtectionDomain__L() {
        super(FACTORY);
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // Index 0 is the guest Class object, matching the one descriptor FACTORY declares; a
        // non-StaticObject value fails this cast.
        StaticObject clazz = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        return Target_java_security_AccessController.getProtectionDomain(clazz, context);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    private static final Factory FACTORY = new Factory("getProtectionDomain", "Ljava/security/AccessController;", "Ljava/security/ProtectionDomain;", new String[]{"Ljava/lang/Class;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_security_AccessController_getProtectionDomain__L::new);

    public static final JavaSubstitution.Factory getFactory() {
        return FACTORY;
    }
}
