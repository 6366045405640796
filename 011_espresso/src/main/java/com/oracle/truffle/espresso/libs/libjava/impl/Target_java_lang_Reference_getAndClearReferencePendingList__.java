/*
 * Bridges Reference.getAndClearReferencePendingList, a parameterless method returning a Reference,
 * to Target_java_lang_Reference.getAndClearReferencePendingList. invoke ignores args, looks up the
 * current EspressoContext and returns the delegate's result unchanged.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Reference_getAndClearReferencePendingList__ extends JavaSubstitution {

    /**
     * The declaring type and the return type are both java/lang/ref/Reference, and with an empty
     * parameter array and a false flag, invoke has nothing to read from args.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory(
                    "getAndClearReferencePendingList",
                    "Ljava/lang/ref/Reference;",
                    "Ljava/lang/ref/Reference;",
                    new String[0],
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Reference_getAndClearReferencePendingList__::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Reference_getAndClearReferencePendingList__() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        // Unlike registerNatives, this no-argument wrapper still fetches the context, because the
        // delegate takes it.
        final EspressoContext ctx = getContext();
        return Target_java_lang_Reference.getAndClearReferencePendingList(ctx);
    }
}
