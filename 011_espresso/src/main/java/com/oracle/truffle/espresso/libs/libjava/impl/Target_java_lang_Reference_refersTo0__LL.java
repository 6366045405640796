/*
 * Wraps Reference.refersTo0 as a LibJava substitution node. A shared factory describes the
 * method's name, owner descriptor, boolean (Z) result and parameters. invoke unpacks the argument
 * array and forwards to Target_java_lang_Reference.refersTo0 with the VM, Meta and language taken
 * from the current context.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Reference_refersTo0__LL extends JavaSubstitution {
    /**
     * The parameter list starts with the Reference itself, and the true flag marks that first
     * entry as the receiver, so in invoke arguments[0] is the reference and arguments[1] is the
     * object compared against it.
     */
    private static final Factory FACTORY = new Factory("refersTo0", "Ljava/lang/ref/Reference;", "Z",
                    new String[]{"Ljava/lang/ref/Reference;", "Ljava/lang/Object;"},
                    true,
                    LanguageFilter.AlwaysValid.INSTANCE, (byte) 0, null,
                    Target_java_lang_Reference_refersTo0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Reference_refersTo0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] arguments) {
        StaticObject ref = (StaticObject) arguments[0];
        StaticObject o = (StaticObject) arguments[1];
        EspressoContext context = getContext();
        return Target_java_lang_Reference.refersTo0(ref, o, this, context.getVM(), context.getMeta(), getLanguage());
    }
}
