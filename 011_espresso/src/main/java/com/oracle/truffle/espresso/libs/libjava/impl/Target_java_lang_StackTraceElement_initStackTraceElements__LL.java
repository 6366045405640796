/*
 * Substitution node for the two-argument static initStackTraceElements, which takes a
 * StackTraceElement array and an Object holding the stack trace. invoke passes both, along with
 * the VM, language, Meta and this node, to Target_java_lang_StackTraceElement.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_StackTraceElement_initStackTraceElements__LL extends JavaSubstitution {
    /**
     * Unlike most factories in these files, this one passes 4 instead of 0 in the byte slot; the
     * three-argument overload uses the same value.
     */
    private static final Factory FACTORY = new Factory("initStackTraceElements", "Ljava/lang/StackTraceElement;", "V",
                    new String[]{"[Ljava/lang/StackTraceElement;", "Ljava/lang/Object;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 4, null,
                    Target_java_lang_StackTraceElement_initStackTraceElements__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_StackTraceElement_initStackTraceElements__LL() {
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
        EspressoContext context = getContext();
        // The argument order here must match the target method's parameter order, which differs
        // from the three-argument variant only by the missing depth.
        Target_java_lang_StackTraceElement.initStackTraceElements(elements, stackTrace, context.getVM(), getLanguage(), context.getMeta(), this);
        return StaticObject.NULL;
    }
}
