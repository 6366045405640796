/*
 * Exposes the static, argument-free Reference.waitForReferencePendingList to LibJava as a
 * substitution node whose invoke forwards the current EspressoContext to
 * Target_java_lang_Reference.waitForReferencePendingList.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Reference_waitForReferencePendingList__ extends JavaSubstitution {
    /**
     * The empty parameter list and false receiver flag mean invoke never reads its argument array.
     */
    private static final Factory FACTORY = new Factory("waitForReferencePendingList", "Ljava/lang/ref/Reference;", "V",
                    new String[]{},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Reference_waitForReferencePendingList__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Reference_waitForReferencePendingList__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        EspressoContext context = getContext();
        Target_java_lang_Reference.waitForReferencePendingList(context);
        // The method's descriptor is V, so StaticObject.NULL stands in as the result value once
        // the delegated call returns.
        return StaticObject.NULL;
    }
}
