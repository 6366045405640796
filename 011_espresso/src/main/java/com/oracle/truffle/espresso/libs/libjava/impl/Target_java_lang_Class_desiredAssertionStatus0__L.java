/*
 * Binds the guest method Class.desiredAssertionStatus0(Class), which returns a boolean, to the
 * host implementation. getFactory exposes the shared FACTORY named by @Collect, split makes a
 * fresh instance through it, and invoke passes the Class argument on with the current context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Class_desiredAssertionStatus0__L extends JavaSubstitution {

    /**
     * Factory for desiredAssertionStatus0. It passes false as the fifth argument, as the method
     * is static, and declares one Class parameter, which arrives in args[0].
     */
    private static final Factory FACTORY = new Factory("desiredAssertionStatus0", "Ljava/lang/Class;", "Z", new String[]{"Ljava/lang/Class;"}, false, LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null, Target_java_lang_Class_desiredAssertionStatus0__L::new);

    public static Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Class_desiredAssertionStatus0__L() {
        super(FACTORY);
    }

    @Override
    public JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public Object invoke(Object[] args) {
        // args[0] carries the guest Class object; the cast throws ClassCastException if the slot
        // holds any other host type.
        StaticObject clazz = (StaticObject) args[0];
        EspressoContext context = getContext();

        // The boolean from the target is autoboxed into the Object that invoke returns, matching
        // the Z return descriptor.
        return Target_java_lang_Class.desiredAssertionStatus0(clazz, context);
    }
}
