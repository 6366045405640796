/*
 * Substitution node for the instance method String.intern. invoke takes the receiver from the
 * first argument slot and returns whatever string Target_java_lang_String.intern yields for the
 * current context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_String_intern__L extends JavaSubstitution {
    /**
     * The return and parameter descriptors are both String. Because the receiver flag is set, that
     * single parameter is the string being interned, not an extra argument.
     */
    private static final Factory FACTORY = new Factory("intern", "Ljava/lang/String;", "Ljava/lang/String;",
                    new String[]{"Ljava/lang/String;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_String_intern__L::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_String_intern__L() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        // thiz is the receiver, and no other argument slots are read.
        StaticObject thiz = (StaticObject) arguments[0];
        EspressoContext context = getContext();
        return Target_java_lang_String.intern(thiz, context);
    }
}
