/*
 * Substitution node for the static StackTraceElement.initStackTraceElement, which takes a
 * StackTraceElement and a StackFrameInfo. invoke casts both arguments to StaticObject and
 * delegates together with the context's Meta.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_StackTraceElement_initStackTraceElement__LL extends JavaSubstitution {
    /**
     * There is no receiver, so both descriptors in the parameter list are ordinary arguments: the
     * StackTraceElement comes first and the StackFrameInfo second, the same order in which invoke
     * reads them from the array.
     */
    private static final Factory FACTORY = new Factory("initStackTraceElement", "Ljava/lang/StackTraceElement;", "V",
                    new String[]{"Ljava/lang/StackTraceElement;", "Ljava/lang/StackFrameInfo;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_StackTraceElement_initStackTraceElement__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_StackTraceElement_initStackTraceElement__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject obj = (StaticObject) arguments[0];
        StaticObject sfi = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        Target_java_lang_StackTraceElement.initStackTraceElement(obj, sfi, context.getMeta());
        // The result is void, so StaticObject.NULL is returned after the delegated call.
        return StaticObject.NULL;
    }
}
