/*
 * Connects Module.addReads0 to Target_java_lang_Module.addReads0. The factory describes a void
 * method declared on Module with two Module parameters and a false flag. invoke reads both modules
 * and passes them together with the context's VM and this substitution instance itself, then
 * returns StaticObject.NULL.
 */
package com.oracle.truffle.espresso.libs.libjava.impl;

import com.oracle.truffle.espresso.libs.libjava.LibJava;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Collect;
import com.oracle.truffle.espresso.substitutions.JavaSubstitution;
import com.oracle.truffle.espresso.substitutions.LanguageFilter;

@Collect(value = LibJava.class, getter = "getFactory")
public final class Target_java_lang_Module_addReads0__LL extends JavaSubstitution {

    /**
     * Unlike the Class substitutions, the declaring type here is java/lang/Module, and both
     * parameters are Modules.
     */
    private static final Factory FACTORY = new JavaSubstitution.Factory(
                    "addReads0",
                    "Ljava/lang/Module;",
                    "V",
                    new String[]{"Ljava/lang/Module;", "Ljava/lang/Module;"},
                    false,
                    LanguageFilter.AlwaysValid.INSTANCE,
                    (byte) 0,
                    null,
                    Target_java_lang_Module_addReads0__LL::new);

    public static final Factory getFactory() {
        return FACTORY;
    }

    public Target_java_lang_Module_addReads0__LL() {
        super(FACTORY);
    }

    @Override
    public final JavaSubstitution split() {
        return FACTORY.create();
    }

    @Override
    public final Object invoke(Object[] args) {
        StaticObject module = (StaticObject) args[0];
        StaticObject other = (StaticObject) args[1];
        final EspressoContext ctx = getContext();
        // Unlike the Class wrappers, the delegate receives ctx.getVM() instead of the context,
        // plus this instance as its last argument.
        Target_java_lang_Module.addReads0(module, other, ctx.getVM(), this);
        return StaticObject.NULL;
    }
}
