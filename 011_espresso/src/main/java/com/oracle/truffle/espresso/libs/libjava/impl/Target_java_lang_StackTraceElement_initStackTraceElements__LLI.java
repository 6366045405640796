/*
 * Substitution node for the three-argument initStackTraceElements overload, which adds an int
 * depth after the element array and the stack trace object. Otherwise it mirrors the two-argument
 * node and forwards the same context values to Target_java_lang_StackTraceElement.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_StackTraceElement_initStackTraceElements__LLI extends JavaSubstitution {
    private static final Factory FACTORY = new Factory("initStackTraceElements", "Ljava/lang/StackTraceElement;", "V",
                    new String[]{"[Ljava/lang/StackTraceElement;", "Ljava/lang/Object;", "I"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 4, null,
                    Target_java_lang_StackTraceElement_initStackTraceElements__LLI::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_StackTraceElement_initStackTraceElements__LLI() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject elements = (StaticObject) arguments[0];
        StaticObject stackTrace = (StaticObject) arguments[1];
        // The depth arrives as a boxed Integer and is unboxed by the cast before it is passed
        // between the stack trace and the VM.
        int depth = (int) arguments[2];
        EspressoContext context = getContext();
        Target_java_lang_StackTraceElement.initStackTraceElements(elements, stackTrace, depth, context.getVM(), getLanguage(), context.getMeta(), this);
        return StaticObject.NULL;
    }
}
